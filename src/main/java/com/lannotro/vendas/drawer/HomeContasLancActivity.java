/*
 * Shows the entries of one account, lets the user narrow them by date range, by account or by
 * description text, and offers account and entry action sheets. The account id travels through the
 * stored "LAST_CONTA" value: onCreate saves any id from the intent extras, reads the value back
 * and hands it to a TaskRunner thread. Each filter method stores a filter name and JSON under
 * "LANC_LAST_FILTER_NAME" and "LANC_LAST_FILTER_JSON" and then restarts loader 4. onCreateLoader
 * builds a FiltrosLoader from the stored JSON, and onLoadFinished puts the returned items into the
 * grouped adapter. The filter, menu and entry methods read this.conta, so it must be set first.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui4.GroupedListAdapter;
import app.ui4.ValueBinding;
import app.db.DatabaseHelper;
import app.db.Transaction2;
import app.engine.DispatchTask;
import app.adapter.ActionClickListener;
import app.report.ContasLancFilterListener;
import app.report.DialogClickListener;
import app.report.FiltrosLoader;
import app.report.ItemClickHandler;
import app.report.ItemList;
import app.report.OrderStatusClickListener;
import app.report.ReceitaDespesaToggleListener;
import app.report.SaveLancamentoClickListener;
import app.report.TaskRunner;
import app.ui3.AccountEntryDialog;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContasLancActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener,
        LoaderManager.LoaderCallbacks {

    public static final int INITIAL_LOADER_ID = 0;

    /**
     * Bottom sheet of account-level actions. All eight buttons get the same clickListener, which
     * is read only in onCreateView, so it must be assigned before the sheet builds its view; if it
     * is null, the buttons get no handler.
     */
    public static class ContaNavigationSheet extends BottomSheetDialogFragment {

        public ActionClickListener clickListener;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View view =  layoutInflater
                    .inflate(R.layout.activity_conta_navegacao_sheet, viewGroup, false);
            int[] ids = new int[]{R.id.btn_lanc_lancar_receita, R.id.btn_lanc_lancar_transferir, R.id.btn_lanc_lancar_despesa,
                    R.id.btn_lanc_lancar_hoje, R.id.btn_lanc_lancar_7_dias, R.id.btn_lanc_lancar_30_dias,
                    R.id.btn_lanc_lancar_outro_periodo, R.id.btn_conta_extrato};
            for(int i: ids) {
                view.findViewById(i).setOnClickListener(this.clickListener);
            }

            return view;
        }
    }

    /**
     * clickListener.data must be a ValueBinding, or the cast below fails. The first button reads
     * "desconciliar" for an entry that is already reconciled and "conciliar" otherwise; a sheet
     * that the system rebuilt has no listener and reads "conciliar".
     */
    public static class LancamentoOptionsSheet extends BottomSheetDialogFragment {

        /**
         * Read once in onCreateView, both for the click handlers and for the first button's label.
         */
        public ActionClickListener clickListener;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View view =  layoutInflater
                    .inflate(R.layout.activity_conta_lanc_navegacao_sheet, viewGroup, false);
            // All six buttons share this one listener.
            int[] ids = new int[]{R.id.btn_lanc_lancar_conciliar, R.id.btn_lanc_lancar_estornar, R.id.btn_lanan_mover,
                    R.id.btn_lanan_duplicar, R.id.btn_lanan_alterar, R.id.btn_lanc_excluir};
            for(int i: ids) {
                view.findViewById(i).setOnClickListener(this.clickListener);
            }

            TextView conciliarTextView = (TextView)view.findViewById(R.id.btn_lanc_lancar_conciliar);
            String text = this.clickListener != null && ((ValueBinding)(this.clickListener.data)).owner.isConciliated() ?
                    VMApp.currentApp.getString(R.string.desconciliar) : VMApp.currentApp.getString(R.string.conciliar);
            conciliarTextView.setText(text);

            return view;
        }
    }

    public TextView valorConta, valorContaConciliado, valorDiff, valorBanco;
    public View totalView, conciliarView;
    public ImageView tipoView, calcButton, categoriasButton;
    public EditText descricaoEdit;
    public ListView listView;
    public GroupedListAdapter lancAdapter;
    public ContaNavigationSheet menuSheet;
    public LancamentoOptionsSheet lancSheet;

    /**
     * The account being shown. It is not assigned in this class, yet the filter, menu and entry
     * methods dereference this.conta.id directly.
     */
    public Conta conta;

    /**
     * These listeners are final and built with the activity; onCreate gives them the views they
     * act on before attaching them.
     */
    public final ReceitaDespesaToggleListener tipoClickListener = new ReceitaDespesaToggleListener();
    public final OrderStatusClickListener totalClickListener = new OrderStatusClickListener();
    /**
     * One listener class serves two buttons: mode 0 for the calculator button and mode 1 for the
     * categories button.
     */
    public final SaveLancamentoClickListener calcListener = new SaveLancamentoClickListener(this, 0),
        categoriasListener = new SaveLancamentoClickListener(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_contas_lanc_activity);
        // An id in the extras replaces the stored LAST_CONTA. Without one, the account shown last
        // is reopened, or id 0 if nothing has been stored.
        BaseBundle extras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey(Conta.ID_COLUMN)) {
            long idConta = extras.getLong(Conta.ID_COLUMN, 0L);
            PdfShareUtils.runInBackground("LAST_CONTA", String.valueOf(idConta));
        }

        totalView = findViewById(R.id.ll_view_total);
        conciliarView = findViewById(R.id.ll_view_conciliar);
        valorConta = (TextView) findViewById(R.id.txt_vlr_conta);
        valorContaConciliado = (TextView) findViewById(R.id.txt_vlr_conta_modo_conciliado);
        valorDiff = (TextView)findViewById(R.id.txt_vlr_diff);
        valorBanco = (TextView) findViewById(R.id.txt_vlr_banco);
        tipoView = (ImageView) findViewById(R.id.txt_lanc_tipo);
        descricaoEdit = (EditText) findViewById(R.id.edt_lanc_desc);
        calcButton = (ImageView)findViewById(R.id.btn_calc);
        categoriasButton = (ImageView)findViewById(R.id.btn_list_categorias);
        listView = (ListView) findViewById(R.id.lvLanctos);
        lancAdapter = new GroupedListAdapter(0, 0L, this);
        listView.setAdapter(lancAdapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 14));
        // The type toggle is given the icon and the description field it acts on before it is
        // attached as the icon's click listener.
        tipoClickListener.icon = tipoView;
        tipoClickListener.descriptionField = descricaoEdit;
        tipoView.setOnClickListener(tipoClickListener);
        calcButton.setOnClickListener(calcListener);
        categoriasButton.setOnClickListener(categoriasListener);

        // The total view and the reconciliation view share one listener that holds both views and
        // this activity, so a click on either view reaches the same handler.
        totalClickListener.statusPedido = this;
        totalClickListener.statusFrete = totalView;
        totalClickListener.target = conciliarView;
        totalView.setOnClickListener(totalClickListener);
        this.conciliarView.setOnClickListener(totalClickListener);
        // Long.parseLong needs a numeric value, which holds for what onCreate stores via
        // String.valueOf and for the "0" default.
        String id = PdfShareUtils.getPreferenceWithDefault("LAST_CONTA", "0");
        // The id goes to TaskRunner mode 3 on a new thread, and onCreate returns without waiting
        // for it.
        Thread thread = new Thread(new TaskRunner(this, Long.parseLong(id), 3));
        thread.start();
    }

    /**
     * Filters the current account's entries from i calendar days away from today up to today. For
     * example, i = -7 gives a DT_DESDE seven days before today and a DT_ATE of today, both as
     * yyyy-MM-dd; i = 0 gives today for both.
     */
    public final void filterByDateOffset(int i) {
        JSONObject jObj;
        try {
            jObj = new JSONObject();
            jObj.put("TAG_FILTRO", "FILTRO_DATAS");
            HashMap map = Transaction2.cache;
            jObj.put("idconta", this.conta.id);
            Date hoje = new Date();
            Date dtAte = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(hoje);
            c.add(Calendar.DATE, i);
            Date dtDe = c.getTime();

            String str = "";
            String dtDesde = str;
            // If formatting throws, that bound falls back to an empty string.
            if (dtDe != null && dtDe.getTime() != 0) {
                try {
                    dtDesde = DateFormat.format("yyyy-MM-dd", dtDe).toString();
                } catch (Exception ignored) {
                    dtDesde = str;
                }
            }
            jObj.put("DT_DESDE", dtDesde);
            String str2 = str;
            if (dtAte.getTime() != 0) {
                try {
                    str2 = DateFormat.format("yyyy-MM-dd", dtAte).toString();
                } catch (Exception ignored) {
                }
            }
            jObj.put("DT_ATE", str2);

            // The JSON must be stored before the restart, because onCreateLoader reads the filter
            // from this stored value and not from the loader arguments.
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jObj.toString());
            LoaderManager loader = this.getLoaderManager();
            loader.restartLoader(4, null, this);
            // Besides restarting the loader, this also starts the DispatchTask reload thread.
            this.reloadLancamentos();
        } catch (JSONException e) {
            // Every put comes before the stores, so a JSONException leaves the stored filter and
            // the loader untouched and only shows a toast.
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the filter to every entry of the current account, with no date or text condition;
     * onQueryTextChange calls it when the search box is cleared.
     */
    public final void filterByConta() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("TAG_FILTRO", "FILTRO_CONTA");
            HashMap list = Transaction2.cache;
            json.put("idconta", this.conta.id);
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_CONTA");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", json.toString());
            LoaderManager loader = this.getLoaderManager();
            loader.restartLoader(4, null, this);
            this.reloadLancamentos();
            return;
        } catch (JSONException e) {
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both id and args are ignored, so any loader id gets the same FiltrosLoader mode 2 built from
     * the last stored filter JSON.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        FiltrosLoader filtrosLoader;
        PdfShareUtils.getCurrentUsuario();
        String json = PdfShareUtils.getPreferenceString(this, "LANC_LAST_FILTER_JSON");
        filtrosLoader = new FiltrosLoader(this, 2);
        filtrosLoader.json = json;
        return filtrosLoader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        ItemList itemList = (ItemList) data;
        try {
            // Items are cleared and then replaced as a whole, and notifyDataSetInvalidated makes
            // the list rebuild its rows; any exception here is caught and not rethrown.
            lancAdapter.clearItems();
            lancAdapter.setItems(itemList.items);
            lancAdapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            String error = e.toString();
            int i = PdfShareUtils.blueColor;
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_contas_lanc, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.descricao));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Only an emptied query changes the filter, returning to the account-only filter; other
        // keystrokes do nothing until the query is submitted. Returning false keeps the
        // SearchView's default handling.
        if (newText.length() == 0) {
            filterByConta();
        }

        return false;
    }

    /**
     * Stores a FILTRO_LUPA filter holding the query text and the account id, then restarts loader
     * 4. Unlike the other filters, it does not call reloadLancamentos. Returning false lets the
     * SearchView perform its default action.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("TAG_FILTRO", "FILTRO_LUPA");
            jsonObject.put("TEXTO_LUPA", query);
            HashMap map = Transaction2.cache;
            jsonObject.put("idconta", this.conta.id);
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_LUPA");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jsonObject.toString());
            LoaderManager loader = this.getLoaderManager();
            loader.restartLoader(4, null, this);
        } catch (JSONException e) {
            Toast.makeText(this,
                    VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados),
                    Toast.LENGTH_LONG)
                    .show();
        }

        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_add_homescreen:
                Context context = this.getApplicationContext();
                // The shortcut is keyed by "contas.pinned" plus the account id and labelled with
                // conta.nome. It is given Conta.ID_COLUMN and the id, the same extra key that
                // onCreate reads.
                String sharedPrefsName = "contas.pinned" + this.conta.id;
                Conta c = this.conta;
                String idName = c.nome;
                SalesUtils.addContasShortcut(context, this, sharedPrefsName, idName, Conta.ID_COLUMN, c.id);
                break;
            case R.id.action_menu_contas:
                Conta conta = this.conta;
                ActionClickListener listener = new ActionClickListener(11, this, conta);
                // A fresh sheet is built on each tap, with an ActionClickListener mode 11 bound to
                // the current account.
                this.menuSheet = new ContaNavigationSheet();
                this.menuSheet.clickListener = listener;
                this.menuSheet.show(this.getSupportFragmentManager(), this.menuSheet.getTag());
                break;
            case R.id.action_menu_contas_trocar:
                Conta cont = this.conta;

                // Switching needs at least two accounts, because the current one is removed from
                // the choices.
                ArrayList<Conta> contas = DatabaseHelper.getInstance(this).loadContas();
                if (contas.size() <= 1) {
                    Toast.makeText(this,
                            VMApp.currentApp.getString(R.string.deve_existir_no_minimo_duas_contas_cadastradas_para_ser_possivel_realizar_a_operacao_processo_cancelado),
                            Toast.LENGTH_LONG).show();
                } else {
                    int index;
                    // Finds the current account's position by linear search. For example, with ids
                    // 4, 7 and 9 and current 7, the search stops at index 1, and 4 and 9 remain
                    // after the remove.
                    for(index = 0; index < contas.size() && cont.id != contas.get(index).id; ++index) {
                        ;
                    }
                    if (index >= contas.size()) {
                        index = -1;
                    }

                    contas.remove(index);
                    // cNames runs parallel to contas, so position n in the dialog is contas.get(n)
                    // for the DialogClickListener; the -1 passed to setSingleChoiceItems starts
                    // with no item checked.
                    String[] cNames = new String[contas.size()];

                    for(index = 0; index < contas.size(); ++index) {
                        cNames[index] = contas.get(index).nome;
                    }

                    (new AlertDialog.Builder(this)).setTitle(VMApp.currentApp.getString(R.string.trocar_de_conta)).
                            setSingleChoiceItems(cNames, -1,
                                    new DialogClickListener(10, this, contas)).setNegativeButton(android.R.string.cancel, null).show();
                }
                break;
        }

        return true;
    }

    /**
     * Opens AccountEntryDialog for a new Transaction2 on the current account, with companyId set
     * to conta.id, kind "R" when receita is true and "D" otherwise, type "AV" and conciliated "N".
     * A ContasLancFilterListener for this activity is attached.
     */
    public final void requestLancReport(boolean receita){
        Transaction2 transaction = new Transaction2();
        transaction.companyId = conta.id;
        transaction.kind = receita ? "R" : "D";
        transaction.type = "AV";
        transaction.conciliated = "N";
        AccountEntryDialog accountDialog = new AccountEntryDialog(this, transaction, false, new ContasLancFilterListener(this));
        accountDialog.show();
    }

    /**
     * Each call starts its own thread with DispatchTask mode 27, so calls made in quick succession
     * can run at the same time.
     */
    public final void reloadLancamentos() {
        (new Thread(new DispatchTask(this, 27))).start();
    }
}
