/*
 * Shows the entries of one card account for a billing period and lets the user move between
 * periods, search by text, filter by recent days and manage the account through menus and bottom
 * sheets. onCreate reads the account id, user group, navigation mode and time from the intent
 * extras, wires the list, month arrows, balance panel and floating buttons to listeners, then
 * starts a background task for the last saved account id. Each filter method builds a JSON object,
 * saves it under LANC_LAST_FILTER_JSON and restarts loader 4, whose onCreateLoader builds a
 * FiltrosLoader from that saved JSON; onLoadFinished then fills the grouped adapter. The conta and
 * periodo fields are shared by the filters, menus, loader callback and balance dialog, so conta
 * must be non-null before any of them run.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.report.ActionClickListener3;
import app.report.BoletoGenerator;
import app.report.CardExpenseClickListener;
import app.report.CartoesDespesasClickListener;
import app.report.DialogClickListener;
import app.report.DrawerUpdateTask;
import app.report.FiltrosLoader;
import app.report.HomeCartoesFilterCallback;
import app.report.ItemClickHandler;
import app.report.ItemList;
import app.report.TaskRunner;

import app.adapter.ActionClickListener;

import app.dialog.ConfirmDialogBuilder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.dao.Conta;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.AccountEntryDialog;
import app.ui3.ReportHelper;

import app.ui4.GroupedListAdapter;
import app.ui4.ValueBinding;

import app.db.DatabaseHelper;
import app.db.Transaction2;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCartoesDespesasActivity extends VMAppCompatActivity
        implements SearchView.OnQueryTextListener,
                   LoaderManager.LoaderCallbacks {

    public ListView listLancamentos;
    /**
     * Account whose entries are listed; its id goes into every filter JSON, the balance-panel
     * preference key, shortcuts and new balance entries.
     */
    public Conta conta;
    public AccountGroups usuario;
    /**
     * Navigation period; filtrarPorConta turns periodo.current into the card's closing-to-due date
     * range, and the month label shows its formatLabel().
     */
    public CalendarPeriod periodo;
    public GroupedListAdapter lancamentosAdapter;
    public ContaNavegacaoSheet contaSheet;
    public CartaoSheet cartaoSheet;
    public View llPainelSaldo;
    public View imgMesLeft;
    public View imgMesRight;
    public TextView txtMes;
    public TextView txtVlrSaldo;

    public static final int DEFAULT_NAV_MODE = 0;
    /**
     * When true, abrirDefinicaoSaldo runs BoletoGenerator instead of opening the entry dialog.
     */
    public boolean modoLegado = false;
    /**
     * The arrows and the month label share this mode-2 listener; definirSaldoListener (mode 1)
     * serves both the balance button and the menu action.
     */
    public final CartoesDespesasClickListener mesClickListener = new CartoesDespesasClickListener(this, 2);
    public final CartoesDespesasClickListener definirSaldoListener = new CartoesDespesasClickListener(this, 1);

    public HomeCartoesDespesasActivity() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_cartoes_despesas_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        int navMode = DEFAULT_NAV_MODE;
        long timeInMillis = 0;
        String usuarios = "";
        long idConta = 0;
        // Without extras, or without the account id key, the defaults stay: account 0, empty
        // group, navigation mode 0 and time 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(Conta.KEY_ID)) {
            idConta = extras.getLong(Conta.KEY_ID, 0);
            // Saves the id under LAST_CONTA, the key carregarUltimaConta reads back at the end of
            // onCreate.
            PdfShareUtils.runInBackground("LAST_CONTA", String.valueOf(idConta));
            usuarios = extras.getString("grupo", "");
            navMode = extras.getInt("navmode", DEFAULT_NAV_MODE);
            timeInMillis = extras.getLong("timeinmillis", 0);
        }
        listLancamentos = (ListView) findViewById(R.id.lvLanctos);
        final View llInicial = findViewById(R.id.ll_inicial);
        final View llPrevisto = findViewById(R.id.ll_previsto);
        imgMesLeft = findViewById(R.id.img_mes_left);
        txtMes = (TextView) findViewById(R.id.txt_mes);
        imgMesRight = findViewById(R.id.img_mes_right);
        txtVlrSaldo = (TextView) findViewById(R.id.txt_vlr_saldo);
        llPainelSaldo = findViewById(R.id.llpainelsaldo);
        final Button btnDefSaldo = (Button) findViewById(R.id.btn_definir_saldo);
        btnDefSaldo.setOnClickListener(definirSaldoListener);
        // enables nested scrolling on the list
        ViewCompat.setNestedScrollingEnabled(listLancamentos, true);
        // The adapter gets the account id from the extras, so with no extras it is built for id 0.
        lancamentosAdapter = new GroupedListAdapter(0, idConta, this);
        listLancamentos.setAdapter(lancamentosAdapter);
        listLancamentos.setOnItemClickListener(new ItemClickHandler(this, 11));
        usuario = new AccountGroups(usuarios);
        // periodo must exist before the month label is set below, since that label reads
        // mesListener.activity.periodo, which is this same field.
        periodo = new CalendarPeriod(timeInMillis, navMode);
        CartoesDespesasClickListener mesListener = mesClickListener;
        TextView center = txtMes;
        View left = imgMesLeft;
        View right = imgMesRight;
        left.setOnClickListener(mesListener);
        right.setOnClickListener(mesListener);
        center.setText(mesListener.activity.periodo.formatLabel());
        center.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(mesListener, 16));
        // The initial panel gets its own listener, while the forecast panel uses mode 0 of the
        // shared listener class.
        llInicial.setOnClickListener(new ActionClickListener3(0));
        llPrevisto.setOnClickListener(new CartoesDespesasClickListener(this, 0));
        FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.mnuFab);
        FloatingActionButton btnDespesa = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_incluir_despesa);
        FloatingActionButton btnEstorno = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_incluir_estorno);
        // Both floating buttons share one listener class and the menu; the last argument separates
        // the expense button (0) from the reversal button (1).
        btnDespesa.setOnClickListener(new CardExpenseClickListener(this, this, fabMenu, 0));
        btnEstorno.setOnClickListener(new CardExpenseClickListener(this, this, fabMenu, 1));
        // Runs last, after the adapter, period and listeners it may use have been set up.
        carregarUltimaConta();
    }

    @Override
    public final Loader onCreateLoader(int i, Bundle bundle) {
        PdfShareUtils.getCurrentUsuario();
        // Uses the JSON the filter methods saved under this key, so a restart of loader 4 picks up
        // the most recently saved filter.
        String filtroLastName = PdfShareUtils.getPreferenceString(this, "LANC_LAST_FILTER_JSON");
        return new FiltrosLoader(this, filtroLastName);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_cartoes, menu);
        SearchView s = (SearchView) menu.findItem(R.id.search).getActionView();
        s.setQueryHint(VMApp.currentApp.getString(R.string.descricao));
        // Typing calls onQueryTextChange and submitting calls onQueryTextSubmit on this activity.
        s.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object lanc) {
        // The loader result must be an ItemList; its items replace the adapter contents entirely.
        ItemList lancs = (ItemList) lanc;
        try {
            lancamentosAdapter.clearItems();
            lancamentosAdapter.setItems(lancs.items);
            // the initial balance panel shows only for an empty list whose balance was not defined yet
            llPainelSaldo.setVisibility(lancamentosAdapter.visibleRows.size() == 0
                    && PdfShareUtils.getPreferenceInt(0,
                    "#DEFINIR_SALDO_INICAL_CARTAO" + String.valueOf(conta.id)) == 0
                    ? View.VISIBLE : View.GONE);
            // Invalidation comes after the panel check so the list redraws with the new items.
            lancamentosAdapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            // the list keeps its previous state
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Every item, including ids not matched here, returns true.
        switch (itemId) {
            case R.id.action_conta_alterar:
                HomeContasLancActivity2.showCartaoDialog(this, getString(R.string.cartao), conta, new HomeCartoesFilterCallback(this));
                break;
            case R.id.action_add_homescreen:
                SalesUtils.addContasShortcut(this.getApplicationContext(), this, "contas.pinned" + conta.id, conta.nome, Conta.KEY_ID, conta.id);
                break;
            case R.id.action_conta_excluir:
                Conta conta = this.conta;
                ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(this);
                confirmDialogBuilder.message.setText(VMApp.currentApp.getString(R.string.deseja_excluir_a_conta));
                confirmDialogBuilder.checkbox.setText(VMApp.currentApp.getString(R.string.excluir_todos_os_lancamentos));
                // The delete button stays disabled until the checkbox is ticked, because
                // enableConfirmWhenChecked ties the two together.
                confirmDialogBuilder.confirmButton.setEnabled(false);
                confirmDialogBuilder.confirmButton.setText(VMApp.currentApp.getString(R.string.excluir));
                confirmDialogBuilder.checkbox.setVisibility(View.VISIBLE);
                confirmDialogBuilder.enableConfirmWhenChecked = true;
                // Deletion itself runs in the ReportHelper confirm listener, mode 21.
                confirmDialogBuilder.confirmListener = new ReportHelper(this, this, conta, 21, false);
                confirmDialogBuilder.show();
                break;
            case R.id.action_menu_contas:
                ActionClickListener listener = new ActionClickListener(9, this, this.conta);
                // A new sheet is made each time, and acoes is set before show because onCreateView
                // attaches it to all six buttons.
                this.cartaoSheet = new CartaoSheet();
                this.cartaoSheet.acoes = listener;
                this.cartaoSheet.show(getSupportFragmentManager(), this.cartaoSheet.getTag());
                break;
            case R.id.action_menu_contas_trocar:
                Conta conta2 = this.conta;
                DatabaseHelper.getInstance(this);
                ArrayList arrayList = usuario.getContasWithP();
                // With zero or one account there is nothing to switch to, so a toast is shown and
                // no dialog opens.
                if (arrayList.size() <= 1) {
                    Toast.makeText(this, VMApp.currentApp.getString(R.string.deve_existir_no_minimo_duas_contas_cadastradas_para_ser_possivel_realizar_a_operacao_processo_cancelado), Toast.LENGTH_LONG).show();
                    break;
                }
                // the current account is not offered as a choice
                int index = 0;
                while (true) {
                    if (index >= arrayList.size()) {
                        index = -1;
                        break;
                    } else if (conta2.id != ((Conta) arrayList.get(index)).id) {
                        index++;
                    } else {
                        break;
                    }
                }
                // Removing the current account keeps the list and the name array aligned. Example:
                // accounts with ids 5, 8 and 9 and current id 8 give index 1, leaving ids 5 and 9
                // at positions 0 and 1, the same positions the dialog passes to
                // DialogClickListener.
                arrayList.remove(index);
                String[] strArr = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    strArr[i] = ((Conta) arrayList.get(i)).nome;
                }
                // No item is preselected (-1), and the reduced list goes to the listener so it can
                // map the chosen position to an account.
                new AlertDialog.Builder(this).setTitle(VMApp.currentApp.getString(R.string.trocar_de_conta)).setSingleChoiceItems(strArr, -1, new DialogClickListener(7, this, arrayList)).setNegativeButton(17039360, (android.content.DialogInterface.OnClickListener) null).show();
                break;
            case R.id.action_definir_saldo:
                // Passes null as the view, the same path the balance button takes.
                definirSaldoListener.onClick(null);
                break;
        }
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        int length = str.length();
        // Clearing the search box goes back to the account's period filter; any non-empty text
        // waits for submit.
        if (length == 0) {
            filtrarPorConta();
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        try {
            // The text-search filter has no date range, only the text, account id and current user
            // ids.
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("TAG_FILTRO", "FILTRO_LUPA");
            jSONObject.put("TEXTO_LUPA", str);
            jSONObject.put("idconta", conta.id);
            jSONObject.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_LUPA");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jSONObject.toString());
            // The JSON is saved before the restart because onCreateLoader reads it from the
            // preference, not from the null args.
            getLoaderManager().restartLoader(4, null, this);
        } catch (JSONException unused) {
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    public final void carregarUltimaConta() {
        String preference = PdfShareUtils.getPreferenceWithDefault("LAST_CONTA", "0");
        // Long.parseLong throws on a non-numeric value; with nothing saved, the default "0" yields
        // account id 0.
        long parseLong = Long.parseLong(preference);
        new Thread(new TaskRunner(this, parseLong, 1)).start();
    }

    public final void filtrarPorConta() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("TAG_FILTRO", "FILTRO_CONTA");
            jSONObject.put("idconta", conta.id);
            jSONObject.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            // Range runs from the card's closing date to its due date for the current period, both
            // as yyyy-MM-dd.
            jSONObject.put("DT_DESDE", conta.fechamento(periodo.current).format("yyyy-MM-dd"));
            jSONObject.put("DT_ATE", conta.dueDate(periodo.current).format("yyyy-MM-dd"));
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_CONTA");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jSONObject.toString());
            getLoaderManager().restartLoader(4, null, this);
            // Unlike the text search, this also starts the DrawerUpdateTask refresh after
            // restarting the loader.
            recarregarLancamentos();
        } catch (JSONException unused) {
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    public final void filtrarPorDias(int diasLimite) {
        String dataAte;
        String dataDesde;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("TAG_FILTRO", "FILTRO_DATAS");
            jSONObject.put("idconta", conta.id);
            jSONObject.put("IDSUSUARIO_COMMATEXT", PdfShareUtils.joinIds(AccountGroups.currentUserIds()));
            Date date = new Date();
            Date date2 = new Date();
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // DT_DESDE is today shifted by diasLimite days and DT_ATE is today. For example, -7
            // gives a range from seven days ago to today, and 0 gives today only; a positive value
            // would put DT_DESDE after DT_ATE.
            instance.add(Calendar.DAY_OF_MONTH, diasLimite);
            Date time = instance.getTime();
            dataDesde = "";
            // A zero timestamp or a formatting failure leaves the start date as an empty string in
            // the JSON.
            if (!(time == null || time.getTime() == 0)) {
                try {
                    dataDesde = DateFormat.format("yyyy-MM-dd", time).toString();
                } catch (Exception unused) {
                    dataDesde = "";
                }
            }
            jSONObject.put("DT_DESDE", dataDesde);
            dataAte = "";
            // Same rule for the end date: it stays empty when it cannot be formatted.
            if (!(date2.getTime() == 0)) {
                try {
                    dataAte = DateFormat.format("yyyy-MM-dd", date2).toString();
                } catch (Exception unused) {
                }
            }
            jSONObject.put("DT_ATE", dataAte);
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_NAME", "FILTRO_DATAS");
            PdfShareUtils.runInBackground("LANC_LAST_FILTER_JSON", jSONObject.toString());
            getLoaderManager().restartLoader(4, null, this);
            recarregarLancamentos();
        } catch (JSONException unused2) {
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }
    }

    public final void abrirDefinicaoSaldo(boolean ePositivo) {
        // In legacy mode no entry dialog opens and ePositivo is ignored.
        if (modoLegado) {
            new BoletoGenerator(this).generate();
            return;
        }
        Transaction2 transaction2 = new Transaction2();
        transaction2.companyId = conta.id;
        // The sign picks the kind: "R" for a positive balance, "D" for a negative one; the entry
        // is type "AV" and starts unreconciled ("N").
        transaction2.kind = ePositivo ? "R" : "D";
        transaction2.type = "AV";
        transaction2.conciliated = "N";
        // The dialog gets a new HomeCartoesFilterCallback for this activity, the same callback
        // type the account edit dialog receives.
        new AccountEntryDialog(this, transaction2, false, new HomeCartoesFilterCallback(this)).show();
    }

    public final void recarregarLancamentos() {
        // Runs the refresh task on a new plain thread each time, so two calls in a row start two
        // threads.
        new Thread(new DrawerUpdateTask(3, this, this)).start();
    }

    /**
     * Per-entry action sheet; acoes must be set before it is shown, and its data must be a
     * ValueBinding, because onCreateView casts it.
     */
    public static class ContaNavegacaoSheet extends BottomSheetDialogFragment {
        public ActionClickListener acoes;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.activity_conta_lanc_navegacao_sheet, viewGroup, false);
            int[] iArr = {R.id.btn_lanc_lancar_conciliar, R.id.btn_lanc_lancar_estornar, R.id.btn_lanan_mover, R.id.btn_lanan_duplicar, R.id.btn_lanan_alterar, R.id.btn_lanc_excluir};
            // The loop bound 6 matches the array length; every button sends its clicks to the one
            // acoes listener, which tells them apart.
            for (int i = 0; i < 6; i++) {
                inflate.findViewById(iArr[i]).setOnClickListener(this.acoes);
            }
            TextView textView = (TextView) inflate.findViewById(R.id.btn_lanc_lancar_conciliar);
            int i2;
            // The first button toggles its label: "desconciliar" for an entry already reconciled,
            // "conciliar" otherwise.
            if (((ValueBinding) this.acoes.data).owner.isConciliated()) {
                i2 = R.string.desconciliar;
            } else {
                i2 = R.string.conciliar;
            }
            textView.setText(VMApp.currentApp.getString(i2));
            return inflate;
        }
    }

    /**
     * Card action sheet opened from the accounts menu with an ActionClickListener in mode 9 that
     * holds the current account.
     */
    public static class CartaoSheet extends BottomSheetDialogFragment {
        public ActionClickListener acoes;

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.activity_cartao_sheet, viewGroup, false);
            // Today, 7 days, 30 days, other period, statement and Excel export all share acoes,
            // which must be set before the sheet is shown.
            int[] iArr = {R.id.btn_lanc_lancar_hoje, R.id.btn_lanc_lancar_7_dias, R.id.btn_lanc_lancar_30_dias, R.id.btn_lanc_lancar_outro_periodo, R.id.btn_conta_extrato, R.id.btn_exportar_excel};
            for (int i = 0; i < 6; i++) {
                inflate.findViewById(iArr[i]).setOnClickListener(this.acoes);
            }
            return inflate;
        }
    }
}
