/*
 * Shows one savings goal (a Conta) with its progress views and a list of its entries, and lets the
 * user edit, rebalance or delete the goal or filter its entries. Each filter method builds a JSON
 * filter, hands its name and JSON to PdfShareUtils under "LANC_LAST_FILTER_NAME" and
 * "LANC_LAST_FILTER_JSON", then restarts loader 4. onCreateLoader reads the JSON back under that
 * same key and passes it to a FiltrosLoader. onLoadFinished replaces the adapter's rows with the
 * loaded items. Entry loading and list refreshes run on plain new threads through task objects,
 * and the two bottom sheets route their button clicks to a listener assigned by the caller.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.adapter.ActionClickListener;
import app.adapter.ValueCallback;

import app.report.EntriesCallbacks;
import app.report.GoalSaveClickListener;
import app.report.DrawerUpdateTask;
import app.report.MenuClickListener;
import app.report.ItemList;
import app.report.ProductEditTask;
import app.report.ListItemClickListener2;
import app.report.BalanceAdjustListener;
import app.report.FiltrosLoader;
import app.report.SpreadsheetHandler;
import app.report.DialogDismissListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import app.finan.handlers.AccountGroups;

import app.dialog.ConfirmDialogBuilder;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.util.ListViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;
import app.ui2.DateValue;

import app.ui3.ValueEntryDialog;

import app.ui4.GroupedListAdapter;
import app.ui4.ValueBinding;

public class HomeSonhosLancActivity extends VMAppCompatActivity implements
        LoaderManager.LoaderCallbacks, SearchView.OnQueryTextListener {

    public ListView listView;
    public CircularProgressBar progressBar;
    public AccountGroups presenter;
    /**
     * The goal shown on this screen; the menu handlers and every filter method dereference it, so
     * it must be non-null before any of them runs.
     */
    public Conta conta;
    /**
     * Stays 0 when the launching intent carries no Conta.KEY_ID extra.
     */
    public long contaId = 0;
    public TextView progressPercView, motivacaoView, alcancadoView, metaView;
    public LancamentoDateSheet dateSheet;
    public LancamentoNavigationSheet navigationSheet;
    public static final int DEFAULT_FILTER = 0;
    public GroupedListAdapter lancamentosAdapter;

    // ==========================================
    // SECTION: Core Methods
    // ==========================================
    public static void showContaDialog(final Activity context, String title, final Conta conta, final ValueCallback callback) {
        // Not cancelable, so back or an outside tap cannot close it; only the OK listener or the
        // cancel button does.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.activity_dialog_sonhos, null);

        dialog.setView(dialogView);
        dialog.setTitle(title);
        final EditText contaField = (EditText) dialogView.findViewById(R.id.txt_conta_nome);
        final EditText motivacaoField = (EditText) dialogView.findViewById(R.id.txt_conta_moticacao);
        final EditText metaField = (EditText) dialogView.findViewById(R.id.txt_vlr_orcamento);
        final Button btnCor = (Button) dialogView.findViewById(R.id.btn_cor);

        // a new goal gets a default color and a random motivation
        if (conta.id == 0) {
            // A new goal gets the third entry of Conta.cores.
            conta.cor = Conta.cores[2];
            String[] motivacoes = context.getResources().getStringArray(R.array.enum_sonhos);
            List<String> motivacoesList = Arrays.asList(motivacoes);
            // nextInt needs a positive bound, so the enum_sonhos array must not be empty or this
            // throws IllegalArgumentException.
            int index = new Random().nextInt(motivacoesList.size());
            conta.motivacao = motivacoesList.get(index);
        }

        btnCor.setBackgroundColor(conta.cor);
        contaField.setText(conta.nome);
        motivacaoField.setText(conta.motivacao);
        // Motivation can only be edited for a goal that already exists (id > 0), so a new goal
        // keeps the random text picked above.
        motivacaoField.setEnabled(conta.id > 0);
        // The target is shown truncated to a whole number, e.g. 1500.75 is displayed as "1500".
        metaField.setText(String.valueOf((int) conta.vlrOrcamento));

        Button ok = (Button) dialogView.findViewById(R.id.confirmSubmitButton);
        // The save listener gets the goal, the three fields, the callback and the dialog so it can
        // read the input and close the dialog itself.
        ok.setOnClickListener(new GoalSaveClickListener(conta, contaField, motivacaoField, metaField, context, callback, dialog));

        Button cancel = (Button) dialogView.findViewById(R.id.confirmCancelButton);
        cancel.setOnClickListener(new DialogDismissListener(dialog, 1));

        // The color button gets the goal and the button itself so the color choice can be applied
        // to both.
        btnCor.setOnClickListener(new app.report.ActionClickListener(context, btnCor, conta, 0));
        dialog.show();
    }

    // ==========================================
    // SECTION: Lifecycle Overrides
    // ==========================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_sonhos_lanc_activity);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Bundle args = getIntent().getExtras();
        String grupo = "";
        // Both extras are read only when the ID key is present; otherwise contaId stays 0 and the
        // group name stays "".
        if ((args != null) && args.containsKey(Conta.KEY_ID)) {
            contaId = args.getLong(Conta.KEY_ID, 0);
            grupo = args.getString("grupo", "");
        }

        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        progressPercView = (TextView) findViewById(R.id.progressBarPerc);
        listView = (ListView) findViewById(R.id.lvLanctos);

        motivacaoView = (TextView) findViewById(R.id.txt_motivacao);
        alcancadoView = (TextView) findViewById(R.id.txt_alcancado);
        metaView = (TextView) findViewById(R.id.txt_meta);

        ListViewUtil.setNestedScrolling(listView, true);
        // The adapter is built with contaId, so the extras must be read before this line.
        lancamentosAdapter = new GroupedListAdapter(1, contaId, this);
        this.listView.setAdapter(lancamentosAdapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 20));

        presenter = new AccountGroups(grupo);

        FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.mnuFab);
        FloatingActionButton fabReceitas = (FloatingActionButton) findViewById(R.id.fab_incluir_receita);
        // Both FABs share one listener class and differ only by the last argument, 0 for income
        // and 1 for expense; the menu is passed so the listener can act on it.
        fabReceitas.setOnClickListener(new MenuClickListener(HomeSonhosLancActivity.this, this, fabMenu, 0));
        FloatingActionButton fabDespesas = (FloatingActionButton) findViewById(R.id.fab_incluir_despesa);
        fabDespesas.setOnClickListener(new MenuClickListener(HomeSonhosLancActivity.this, this, fabMenu, 1));

        // Runs last, after every view, the adapter and the presenter exist, because the task
        // receives this activity.
        loadData();
    }

    // ==========================================
    // SECTION: UI Interaction
    // ==========================================
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_sonhos_lanc, menu);

        SearchView view = (SearchView) menu.findItem(R.id.search).getActionView();
        // Submitting text runs onQueryTextSubmit, and clearing it runs onQueryTextChange.
        view.setQueryHint(VMApp.currentApp.getString(R.string.descricao));
        view.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true below, so even unknown items count as handled.
        switch (item.getItemId()) {
            case R.id.action_menu_contas: {
                Conta conta = this.conta;
                ActionClickListener actionListener = new ActionClickListener(22, this, conta);
                dateSheet = new LancamentoDateSheet();
                // The callback has to be set before show(), because the sheet's onCreateView
                // attaches it to its buttons.
                this.dateSheet.actionCallback = actionListener;
                dateSheet.show(getSupportFragmentManager(), dateSheet.getTag());
                break;
            }
            case R.id.action_definir_saldo: {
                Conta contaAtual = this.conta;
                EntriesCallbacks callbacks = new EntriesCallbacks(this);
                // The current balance is the starting value, and the adjust listener gets the same
                // goal and callbacks so the new value can be saved and the screen refreshed.
                ValueEntryDialog valueDialog = new ValueEntryDialog(this, new DateValue(2), contaAtual.saldo,
                        new BalanceAdjustListener(this, contaAtual, callbacks, 2));
                String title = getString(R.string.definir_saldo);
                AlertDialog alertDialog = valueDialog.dialog;
                alertDialog.setTitle(title);
                // allowNegative plus the signed input-type flag lets the new balance be negative,
                // for example -250.5.
                valueDialog.allowNegative = true;
                // signed decimal number
                valueDialog.valueField.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
                // AlertDialog buttons only exist after show(), so getButton must come after it; a
                // listener set directly on the button replaces the default handler that would
                // dismiss the dialog on every click.
                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(valueDialog.okClickListener);
                break;
            }
            case R.id.action_conta_alterar:
                showContaDialog(HomeSonhosLancActivity.this, getString(R.string.objetivo), conta, new EntriesCallbacks(this));
                break;
            case R.id.action_conta_excluir: {
                Conta contaExcluir = this.conta;
                ConfirmDialogBuilder confirmDialog = new ConfirmDialogBuilder(this);
                confirmDialog.message.setText(VMApp.currentApp.getString(R.string.deseja_excluir_o_objetivo));
                confirmDialog.checkBox.setText(VMApp.currentApp.getString(R.string.excluir_todos_os_lancamentos));
                // The confirm button starts disabled while the checkbox is shown and requireCheck
                // is set; whether it becomes enabled depends on how ConfirmDialogBuilder handles
                // that flag.
                confirmDialog.confirmButton.setEnabled(false);
                confirmDialog.confirmButton.setText(VMApp.currentApp.getString(R.string.excluir));
                confirmDialog.checkBox.setVisibility(View.VISIBLE);
                confirmDialog.requireCheck = true;
                // Confirmation goes to a SpreadsheetHandler that gets the goal being deleted.
                confirmDialog.callback = new SpreadsheetHandler(this, 10, this, contaExcluir);
                confirmDialog.show();
                break;
            }
            default:
                break;
        }
        return true;
    }

    // ==========================================
    // SECTION: Data Management
    // ==========================================
    public final void loadData() {
        ProductEditTask salesTask = new ProductEditTask(this, 25);
        // Starts a fresh thread on every call; nothing here waits for it or cancels it.
        new Thread(salesTask).start();
    }

    public final void filterByConta() {
        try {
            JSONObject json = new JSONObject();
            // Resets the entry list to every entry of this goal, with the current user IDs joined
            // into one text value.
            json.put("TAG_FILTRO", "FILTRO_CONTA");
            json.put("idconta", conta.id);
            json.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            // The name and JSON are handed off before restartLoader, because onCreateLoader reads
            // the JSON under the same key.
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_CONTA");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", json.toString());
            // restartLoader drops any running loader with ID 4 and builds a new one through
            // onCreateLoader.
            getLoaderManager().restartLoader(4, null, this);
            // Also starts the separate refresh task, which runs on its own thread next to the
            // loader.
            reloadList();
        } catch (JSONException e) {
            Toast.makeText(HomeSonhosLancActivity.this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    // filters the entries from today shifted by the given number of days up to today
    public final void filterByDays(int days) {
        try {
            JSONObject json = new JSONObject();
            json.put("TAG_FILTRO", "FILTRO_DATAS");
            json.put("idconta", conta.id);
            json.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            Date hoje = new Date();
            Date ate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(hoje);
            calendar.add(Calendar.DAY_OF_MONTH, days);
            // The start date is today plus days, e.g. -7 gives DT_DESDE a week before DT_ATE, 0
            // makes both today, and a positive value would put the start after the end.
            Date desde = calendar.getTime();

            String desdeText = "";
            // A null or epoch date, or a formatting error, leaves the value as an empty string.
            if (desde != null && desde.getTime() != 0L) {
                try {
                    // Dates are sent as yyyy-MM-dd, e.g. "2024-03-05" for 5 March 2024.
                    desdeText = DateFormat.format("yyyy-MM-dd", desde).toString();
                } catch (Exception e) {
                    desdeText = "";
                }
            }
            json.put("DT_DESDE", desdeText);

            String ateText = "";
            if (ate.getTime() != 0L) {
                try {
                    ateText = DateFormat.format("yyyy-MM-dd", ate).toString();
                } catch (Exception e) {
                    ateText = "";
                }
            }
            json.put("DT_ATE", ateText);

            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", json.toString());
            getLoaderManager().restartLoader(4, null, this);
            reloadList();
        } catch (JSONException e) {
            Toast.makeText(HomeSonhosLancActivity.this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    public final void reloadList() {
        Runnable action = new DrawerUpdateTask(23, this, this);
        new Thread(action).start();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The return value is ignored; only the stored filter JSON below decides what the loader
        // fetches.
        PdfShareUtils.getCurrentUsuario();
        String jsonFilter = PdfShareUtils.getPreferenceString(this, "LANC_LAST_FILTER_JSON");
        return new FiltrosLoader(this, jsonFilter);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // A cast failure, null data or adapter error is caught below and ignored, so the list can
        // be left cleared.
        ItemList listItems = (ItemList) data;
        try {
            GroupedListAdapter adapter = this.lancamentosAdapter;
            // Both row collections are cleared first so setItems starts from an empty adapter
            // instead of adding to the old rows.
            adapter.groupedRows.clear();
            adapter.visibleRows.clear();
            lancamentosAdapter.setItems(listItems.items);
            // notifyDataSetInvalidated makes the ListView rebuild from scratch instead of
            // refreshing rows in place.
            lancamentosAdapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    // ==========================================
    // SECTION: Search / Filter Logic
    // ==========================================
    @Override
    public final boolean onQueryTextSubmit(String query) {
        try {
            JSONObject json = new JSONObject();
            // The search text goes in TEXTO_LUPA together with the goal ID and the user IDs.
            json.put("TAG_FILTRO", "FILTRO_LUPA");
            json.put("TEXTO_LUPA", query);
            json.put("idconta", conta.id);
            json.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_LUPA");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", json.toString());
            // Unlike the other filters, this one does not call reloadList; only the loader is
            // restarted.
            getLoaderManager().restartLoader(4, null, this);
        } catch (JSONException e) {
            Toast.makeText(HomeSonhosLancActivity.this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }

        // Returning false lets SearchView also run its default submit handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing does not filter by itself; only clearing the box, which resets to the goal's full
        // list, or submitting does.
        if (newText.length() == 0) {
            filterByConta();
        }
        return false;
    }

    // ==========================================
    // SECTION: Inner Classes
    // ==========================================
    public static class LancamentoDateSheet extends BottomSheetDialogFragment {
        /**
         * Must be assigned before the sheet creates its view, or the buttons get a null listener.
         */
        public ActionClickListener actionCallback;

        /**
         * Fragments need a public no-argument constructor so the FragmentManager can recreate
         * them.
         */
        public LancamentoDateSheet() {
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View sheetView = inflater.inflate(R.layout.activity_sonho_navegacao_sheet, container, false);
            int[] buttonIds = {R.id.btn_lanc_lancar_hoje, R.id.btn_lanc_lancar_7_dias, R.id.btn_lanc_lancar_30_dias};
            for (int id : buttonIds) {
                // One listener serves all three buttons, so the clicked view is all that tells
                // them apart.
                sheetView.findViewById(id).setOnClickListener(actionCallback);
            }
            return sheetView;
        }
    }

    public static class LancamentoNavigationSheet extends BottomSheetDialogFragment {
        /**
         * Must be set before the view is created, and its data must be a ValueBinding, because
         * onCreateView casts it.
         */
        public ActionClickListener navigationCallback;

        public LancamentoNavigationSheet() {
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View sheetView = inflater.inflate(R.layout.activity_sonho_lanc_navegacao_sheet, container, false);
            int[] buttonIds = {R.id.btn_lanan_mover, R.id.btn_lanan_duplicar, R.id.btn_lanan_alterar, R.id.btn_lanc_excluir};
            for (int id : buttonIds) {
                sheetView.findViewById(id).setOnClickListener(navigationCallback);
            }
            TextView txtDuplicar = (TextView) sheetView.findViewById(R.id.btn_lanan_duplicar);
            ValueBinding lanc = (ValueBinding) navigationCallback.data;
            // The duplicate button is shown only when the bound entry's owner allows duplication,
            // and is removed from the layout otherwise.
            txtDuplicar.setVisibility(lanc.owner.canDuplicate() ? View.VISIBLE : View.GONE);
            return sheetView;
        }
    }
}
