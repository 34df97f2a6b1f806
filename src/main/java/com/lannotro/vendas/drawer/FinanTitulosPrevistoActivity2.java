/*
 * Lists the open receivable and payable installments for an account group and a month or other
 * period, with totals, filters, a search box and a bottom sheet of reports and actions. Every
 * reload goes through recarregarLista, which restarts loader 3; onCreateLoader hands the JSON in
 * filtroJson to a FiltrosLoader, and onLoadFinished fills the adapter and the totals row from the
 * OrderTotals result. The radio filters (through aplicarFiltros) and the search box each rewrite
 * filtroJson before reloading, so the last one used decides what the list shows. filtroContas and
 * navegadorMes are built in onCreate and read by every filter builder, so they must exist before
 * the first reload.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.u2_2;

import app.adapter.ObjectCallback2;

import app.report.FinanFilterClickListener;
import app.report.FinishListener;
import app.report.BoletoGenerator;
import app.report.OrderTotals;
import app.report.PaymentExportSource;
import app.report.ConfirmBaixaListener;
import app.report.FiltrosLoader;
import app.report.BoletoPdfTask;
import app.report.ItemClickHandler;
import app.report.SearchCloseListener;

import app.broadcast.LocalBroadcast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.dialog.DialogHolder;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.PaymentActions;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import app.ui.FlexTotals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.ui3.EntityHistoryDialog;
import app.ui3.TitleEditDialog;

import app.ui4.TitleRowAdapter;

import app.db.CompanyProfile;
import app.db.License;
import app.db.PaymentTitle;

public class FinanTitulosPrevistoActivity2 extends VMAppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, LoaderManager.LoaderCallbacks, ObjectCallback2 {
    /**
     * Lower bound compared against the settlement id returned to onActivityResult.
     */
    public static final int ZERO = (0);
    /**
     * Month navigator built from the launching intent; it supplies the default due-date range and
     * the month label.
     */
    public CalendarPeriod navegadorMes;
    public TextView txtMes;
    public View mesLeftButton;
    public View mesRightButton;
    public View emptyView;
    public View gridView;
    public TextView itemCountText;
    public TextView receberText;
    public TextView pagarText;
    public TextView saldoText;
    public ListView listView;
    public RadioButton radioTodos;
    public RadioButton radioReceita;
    public RadioButton radioDespesa;
    public RadioButton radioHoje;
    public RadioButton radioSemana;
    public RadioButton radioMes;
    public RadioButton radioSituacaoTodos;
    public RadioButton radioSituacaoVencidos;
    public RadioButton radioSituacaoAVencer;
    public RadioButton radioSituacaoPagos;
    public TitleRowAdapter adapter;
    public AccountGroups filtroContas;
    /**
     * Start and end of the due-date range; aplicarFiltros replaces them, and the report buttons in
     * onClick send them on as yyyy-MM-dd extras.
     */
    public DateValue dataInicio = new DateValue(2);
    public DateValue dataFim = new DateValue(2);
    /**
     * Title type sent as TIPO_TITULO: "R" for receivables, "P" for payables, empty for both.
     */
    public String tipoTitulo = "";
    /**
     * JSON filter handed to the loader; while empty, onCreateLoader builds the default open-titles
     * filter for the navigator's range.
     */
    public String filtroJson = "";

    /**
     * Listener for the month arrows and the month label; the radio buttons share filterListener,
     * built with a different second argument.
     */
    public final FinanFilterClickListener monthListener = new FinanFilterClickListener(this, 1);
    public final FinanFilterClickListener filterListener = new FinanFilterClickListener(this, 0);
    /**
     * Reports sheet from the options menu; onClick dismisses it first, so it must have been shown
     * before any of its buttons can reach onClick.
     */
    public FinanceiroSheet financeiroSheet;
    public TituloNavegacaoSheet tituloSheet;
    /**
     * Set once a search has been submitted; nothing shown here resets it.
     */
    public boolean searchActive = false;

    /**
     * When License.isBlocked() is true, the confirmation is skipped and a BoletoGenerator runs
     * instead; otherwise the title is passed to ConfirmBaixaListener only if the user presses OK,
     * and Cancel just closes the dialog.
     */
    public static void confirmarBoleto(VMAppCompatActivity activity, PaymentTitle titulo) {
        if (License.isBlocked()) {
            new BoletoGenerator(activity).generate();
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage(VMApp.currentApp.getString(R.string.confirma_a_geracao_do_boleto))
                    .setPositiveButton(activity.getString(android.R.string.ok),
                            new ConfirmBaixaListener(activity, titulo, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * barcodeText is used as a file path: when that file is on disk the existing boleto is offered
     * through PaymentActions under the "boletos" title, otherwise a BoletoPdfTask is started for
     * the same title.
     */
    public static void abrirBoleto(VMAppCompatActivity activity, PaymentTitle titulo) {
        if (new File(titulo.barcodeText).exists()) {
            PaymentActions paymentActions = new PaymentActions(activity, Arrays.asList(titulo));
            ((AlertDialog.Builder) paymentActions.extra).setTitle(activity.getString(R.string.boletos));
            paymentActions.showOptions();
        } else {
            new BoletoPdfTask(
                    activity, titulo,
                    activity, titulo,
                    1
            ).execute();
        }
    }

    @Override
    public final void onObject(Object obj) {
        // Every object reaching this callback must be a PaymentTitle, or the cast throws
        // ClassCastException; the history dialog is keyed by titleId, and isReceita() picks the
        // period mode.
        PaymentTitle titulo = (PaymentTitle) obj;
        EntityHistoryDialog historyDialog = new EntityHistoryDialog(this, titulo.titleId);
        historyDialog.setPeriod(titulo.isReceita());
        historyDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that were cancelled or came back without an intent are ignored.
        if (resultCode == Activity.RESULT_OK && null != data) {
            Bundle extras = data.getExtras();
            // Bundle.getLong returns 0 when the key is missing, so a result with no "idbaixa"
            // fails the check below and nothing happens.
            long idbaixa = extras.getLong("idbaixa");

            if (idbaixa > ZERO) {
                ArrayList<Long> ids = new ArrayList<Long>();
                ids.add(idbaixa);

                // The settlement id is wrapped in a one-element list, and the list is reloaded
                // right after so it reflects the change.
                u2_2 exOperation = new u2_2(this, ids);
                exOperation.s();

                recarregarLista();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed before the switch, so it is also gone when a permission check below
        // returns early.
        financeiroSheet.dismiss();

        switch (v.getId()) {
            // The new receivable starts with type "R", and the edit dialog opens with the current
            // account groups; FinishListener with 0 handles the end of the edit.
            case R.id.btn_add_receita: {
                PaymentTitle contaReceber = new PaymentTitle();
                contaReceber.type = "R";

                TitleEditDialog editDialog = new TitleEditDialog(this, filtroContas, contaReceber, false, new FinishListener(this, 0));
                editDialog.show();
            }
            break;
            case R.id.btn_add_despesa: {
                // Same license gate as confirmarBoleto: a blocked license runs BoletoGenerator
                // instead of opening a new payable.
                if (License.isBlocked()) {
                    new BoletoGenerator(this).generate();
                } else {
                    PaymentTitle contaPagar = new PaymentTitle();
                    contaPagar.type = "P";

                    TitleEditDialog editDialog = new TitleEditDialog(this, filtroContas, contaPagar, false, new FinishListener(this, 1));
                    editDialog.show();
                }
            }
            break;
            case R.id.btn_enviar_sms: {
                // Only receivable rows that are currently in the adapter are collected, with null
                // rows skipped, so the SMS list follows the active filter or search; the list is
                // handed over through a static call before the activity starts.
                ArrayList<PaymentTitle> titulos = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    PaymentTitle payment = (PaymentTitle) adapter.getItem(i);

                    if (payment != null && payment.isReceita()) {
                        titulos.add(payment);
                    }
                }

                HomeLstCobrancaSMSActivity.createSmsList(titulos);
                Intent msgExportSMS = new Intent(this, HomeLstCobrancaSMSActivity.class);
                msgExportSMS.putExtra("_idgruposms", 2L);
                startActivity(msgExportSMS);
            }
            break;
            case R.id.btn_pagamentos_recebidos: {
                // Each report first checks its own permission key; a blocked check returns without
                // starting anything.
                if (SalesUtils.checkAccessBlocked(this,
                        "PERM_RELAT_PAGTOS_RECEBIDOS")) {
                    return;
                }

                Intent payLst = new Intent(this, HomeLstBaixasFragment.class);
                payLst.putExtra("tipo", "R");
                startActivity(payLst);
            }
            break;
            case R.id.btn_pagamentos_efetuados: {
                if (SalesUtils.checkAccessBlocked(this,
                        "PERM_RELAT_PAGTOS_EFETUADOS")) {
                    return;
                }

                Intent payLst = new Intent(this, HomeLstBaixasFragment.class);
                payLst.putExtra("tipo", "P");
                startActivity(payLst);
            }
            break;
            case R.id.btn_rel_receitas: {
                if (SalesUtils.checkAccessBlocked(this,
                        "PERM_RELAT_TITULOS_RECEBER")) {
                    return;
                }

                // The receivables report gets type "R" plus the dates currently held in dataInicio
                // and dataFim, so it covers the same range as the last applied filter.
                Intent payLst = new Intent(this, HomeLstTitulosFragment.class);
                payLst.putExtra("tipo", "R");
                payLst.putExtra("DT_VENCIM_INI", dataInicio.formatPattern("yyyy-MM-dd"));
                payLst.putExtra("DT_VENCIM_FIM", dataFim.formatPattern("yyyy-MM-dd"));
                startActivity(payLst);
            }
            break;
            case R.id.btn_rel_despesas: {
                if (SalesUtils.checkAccessBlocked(this,
                        "PERM_RELAT_TITULOS_PAGAR")) {
                    return;
                }

                Intent payLst = new Intent(this, HomeLstTitulosFragment.class);
                payLst.putExtra("tipo", "P");
                payLst.putExtra("DT_VENCIM_INI", dataInicio.formatPattern("yyyy-MM-dd"));
                payLst.putExtra("DT_VENCIM_FIM", dataFim.formatPattern("yyyy-MM-dd"));

                startActivity(payLst);
            }
            break;
            case R.id.btn_exportar_excel: {
                // Every non-null row in the adapter is exported, receivables and payables alike,
                // together with the navigator and the account groups; the dialog uses request code
                // 96.
                ArrayList<PaymentTitle> titulos = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    PaymentTitle payment = (PaymentTitle) adapter.getItem(i);

                    if (payment != null) {
                        titulos.add(payment);
                    }
                }

                ActionDialog actionDialog = new ActionDialog(this, new PaymentExportSource(this, navegadorMes, filtroContas, titulos, 1));
                actionDialog.requestCode = 96;
                actionDialog.show();
            }
            break;
            case R.id.btn_relatorio_fluxo_caixa: {
                if (SalesUtils.checkAccessBlocked(this,
                        "PERM_RELAT_FLUXO_CAIXA")) {
                    return;
                }

                // The cash-flow filter dialog starts with a range from now to 30 days ahead;
                // Calendar.add rolls into the next month or year as needed, so a start on day 15
                // of a 30-day month ends on day 15 of the next month.
                Date dtvencimInicio = new Date();
                Date dtvencimFim = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dtvencimFim);
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                dtvencimFim = calendar.getTime();

                DialogHolder dialogHolder = new DialogHolder(this, 15);
                ((AlertDialog.Builder) dialogHolder.dialog).setTitle(getString(R.string.filtro));
                dialogHolder.setDateRange(dtvencimInicio, dtvencimFim);
                // Choices from the dialog come back through a CallbackDispatcher of kind 6, with
                // this activity as both context and target.
                dialogHolder.list = new CallbackDispatcher(6, this, this);
                dialogHolder.show2();
            }
            break;
            case R.id.btn_enviar_cobranca: {
                Intent intentEmail = new Intent(this, HomeLstCobrancaEmailFragment.class);
                startActivity(intentEmail);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finan_titulos_previsto_activity2);
        Intent intent = getIntent();

        // The intent extras are optional: with none, grupo is empty, timeinmillis is 0 and navmode
        // is 0, and the title keeps its default.
        Bundle extras = intent.getExtras();
        String grupo = "";
        long timeinmillis = 0;
        int navmode = 0;
        if (extras != null) {
            grupo = extras.getString("grupo", "");
            timeinmillis = extras.getLong("timeinmillis", 0);
            navmode = extras.getInt("navmode", 0);

            setTitle(getString(R.string.parcelas) + " " + grupo);
        }

        mesLeftButton = findViewById(R.id.img_mes_left);
        txtMes = findViewById(R.id.txt_mes);
        mesRightButton = findViewById(R.id.img_mes_right);

        // The adapter gets this activity as its ObjectCallback2, so onObject receives the rows the
        // adapter reports.
        adapter = new TitleRowAdapter(this, this, 0);
        listView = findViewById(R.id.lvTitulos);
        emptyView = findViewById(R.id.llfinan_vazio);
        gridView = findViewById(R.id.llgrade_finan);

        TextView noDataText = findViewById(R.id.txt_finan_no_data);
        itemCountText = findViewById(R.id.txt_nro_itens);
        receberText = findViewById(R.id.txt_vlr_receber);
        pagarText = findViewById(R.id.txt_vlr_pagar);
        saldoText = findViewById(R.id.txt_vlr_saldo);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 6));

        radioTodos = findViewById(R.id.rb_todos);
        radioReceita = findViewById(R.id.rb_receita);
        radioDespesa = findViewById(R.id.rb_despesa);
        radioHoje = findViewById(R.id.rb_per_hoje);
        radioSemana = findViewById(R.id.rb_per_semana);
        radioMes = findViewById(R.id.rb_per_mes);
        radioSituacaoTodos = findViewById(R.id.rb_situacao_todos);
        radioSituacaoVencidos = findViewById(R.id.rb_situacao_vencidos);
        radioSituacaoAVencer = findViewById(R.id.rb_situacao_a_vencer);
        radioSituacaoPagos = findViewById(R.id.rb_situacao_pagos);

        // Every filter radio shares one listener; the radios have no other handler here, and
        // aplicarFiltros reads all of their checked states together.
        radioTodos.setOnClickListener(filterListener);
        radioReceita.setOnClickListener(filterListener);
        radioDespesa.setOnClickListener(filterListener);
        radioHoje.setOnClickListener(filterListener);
        radioSemana.setOnClickListener(filterListener);
        radioMes.setOnClickListener(filterListener);
        radioSituacaoTodos.setOnClickListener(filterListener);
        radioSituacaoVencidos.setOnClickListener(filterListener);
        radioSituacaoAVencer.setOnClickListener(filterListener);
        radioSituacaoPagos.setOnClickListener(filterListener);

        // Both objects have to exist before recarregarLista at the end of this method, because
        // onCreateLoader reads them when the loader is first created.
        filtroContas = new AccountGroups(grupo);
        navegadorMes = new CalendarPeriod(timeinmillis, navmode);

        // Opening this screen resets the stored finance badge count to "0" and broadcasts
        // UPDATE_UNREAD locally so any badge can refresh.
        PdfShareUtils.putString(
                "TMP_BADGE_NOTIF_FINAN", String.valueOf(0));

        Intent intentUpdate = new Intent("com.lannotro.vendas.UPDATE_UNREAD");
        LocalBroadcast.getInstance(
                this).sendBroadcast(intentUpdate);

        mesLeftButton.setOnClickListener(monthListener);
        mesRightButton.setOnClickListener(monthListener);
        txtMes.setText(navegadorMes.formatLabel());
        // Clicking the month label goes through a wrapper around the same month listener used by
        // the arrows.
        txtMes.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(monthListener, 10));

        recarregarLista();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The default filter is built only when no filter exists yet, so a restart keeps whatever
        // filter aplicarFiltros or a search last stored.
        if (TextUtils.isEmpty(filtroJson)) {
            // The default lists open titles ("AB") of any type, due within the navigator's range,
            // for the current users and every account of the group.
            try {
                JSONObject jsonFilter = new JSONObject();
                jsonFilter.put("TAG_FILTRO", "FILTRO_ULTIMOS_MOVIMENTOS");
                jsonFilter.put("DT_VENCIM_INI", navegadorMes.getRangeStart().formatPattern("yyyy-MM-dd"));
                jsonFilter.put("DT_VENCIM_FIM", navegadorMes.getRangeEnd().formatPattern("yyyy-MM-dd"));
                CompanyProfile.reloadCurrent();
                jsonFilter.put("COMMALIST_USUARIOS", TextUtils.join(",", filtroContas.currentUserIds()));
                jsonFilter.put("COMMALIST_CONTAS", TextUtils.join(",", filtroContas.getAllIds()));
                jsonFilter.put("TIPO_TITULO", "");
                jsonFilter.put("STATUS", "AB");

                // If any put fails, filtroJson stays empty, a toast is shown, and the loader still
                // starts with the empty string.
                filtroJson = jsonFilter.toString();
            } catch (JSONException je) {
                Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
            }
        }

        // A new loader is created on each restart and carries the JSON as it stands at this
        // moment.
        FiltrosLoader loader = new FiltrosLoader(this, 0);
        loader.json = filtroJson;
        return loader;
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // A null result or a missing items list throws inside the try below and is swallowed
        // there, which leaves both panels hidden.
        OrderTotals resultSet = (OrderTotals) data;
        try {
            adapter.clear();
            // Both panels are hidden first, so exactly one of them ends up visible: the empty view
            // with no rows, the totals grid otherwise.
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            if (resultSet.items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter.addAll(resultSet.items);

                itemCountText.setText(String.valueOf(resultSet.items.size()));
                // Fields are mapped as: totalAmount to receivable, totalDiscount to payable, and
                // totalTax to balance; the payable and balance figures are also styled by
                // colorNegativeBold according to their sign.
                receberText.setText(PdfShareUtils.formatCurrency(resultSet.totalAmount.doubleValue()));
                pagarText.setText(PdfShareUtils.formatCurrency(resultSet.totalDiscount.doubleValue()));
                FlexTotals.colorNegativeBold(pagarText, resultSet.totalDiscount.doubleValue());
                saldoText.setText(PdfShareUtils.formatCurrency(resultSet.totalTax.doubleValue()));
                FlexTotals.colorNegativeBold(saldoText, resultSet.totalTax.doubleValue());
                gridView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void recarregarLista() {
        // restartLoader drops the previous loader and calls onCreateLoader again, so the current
        // filtroJson is read on every reload.
        getLoaderManager().restartLoader(3, null, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_titulos_previsto2, menu);

        // The search item's action view must be a SearchView; submitted text goes to
        // onQueryTextSubmit, and closing is handled by a SearchCloseListener of kind 4.
        SearchView searchView = (SearchView)
                menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.nome_ou_parcela));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchCloseListener(this, 4));

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The sheet receives an arguments bundle because its onCreate reads them, and it gets this
        // activity as click listener, so its buttons arrive in onClick.
        if (itemId == R.id.action_menu_finan) {
            financeiroSheet = new FinanceiroSheet();
            Bundle bundle = new Bundle();
            bundle.putString("string", "");
            financeiroSheet.setArguments(bundle);
            financeiroSheet.clickListener = this;
            financeiroSheet.show(getSupportFragmentManager(), financeiroSheet.getTag());
        }

        // Returns true for every item, so the menu reports each selection as handled, including
        // items not checked here.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        try {
            // Search drops the date range and the type filter and matches TEXTO_LUPA against open
            // titles of the group's users and accounts; it replaces any radio filter until
            // aplicarFiltros runs again.
            JSONObject jsonFilter = new JSONObject();
            jsonFilter.put("TAG_FILTRO", "FILTRO_LUPA");
            jsonFilter.put("COMMALIST_USUARIOS", TextUtils.join(",", filtroContas.currentUserIds()));
            jsonFilter.put("COMMALIST_CONTAS", TextUtils.join(",", filtroContas.getAllIds()));
            jsonFilter.put("TEXTO_LUPA", query);
            jsonFilter.put("STATUS", "AB");

            filtroJson = jsonFilter.toString();
            recarregarLista();
        } catch (JSONException je) {
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }

        // searchActive is set even when building the filter failed; returning false leaves the
        // submit to the SearchView's own default handling.
        searchActive = true;
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing does not filter; the list reloads only on submit.
        return false;
    }

    public final void aplicarFiltros() {
        // Receita gives "R", Despesa gives "P", and any other choice gives an empty type, which
        // means both.
        tipoTitulo = radioReceita.isChecked() ? "R" :
                radioDespesa.isChecked() ? "P" : "";

        try {
            JSONObject jsonFilter = new JSONObject();
            jsonFilter.put("TAG_FILTRO", "FILTRO_ULTIMOS_MOVIMENTOS");

            // Hoje resets both ends to a new DateValue(2), the same value the fields start with;
            // Semana takes the start and end of the week; with Mes checked neither branch runs, so
            // the dates from the previous call or from the field initializers stay; with no period
            // radio checked the navigator's month range is used.
            if (radioHoje.isChecked() || radioSemana.isChecked() || radioMes.isChecked()) {
                if (radioHoje.isChecked()) {
                    dataInicio = new DateValue(2);
                    dataFim = new DateValue(2);
                }

                if (radioSemana.isChecked()) {
                    dataInicio = SalesUtils.startOfWeek();
                    dataFim = SalesUtils.endOfWeek();
                }
            } else {
                dataInicio = navegadorMes.getRangeStart();
                dataFim = navegadorMes.getRangeEnd();
            }

            // Vencidos sends SITUACAO "S" and A vencer sends "N"; if both were checked, put
            // replaces the key and "N" remains; with neither, the key is left out.
            if (radioSituacaoVencidos.isChecked()) {
                jsonFilter.put("SITUACAO", "S");
            }

            if (radioSituacaoAVencer.isChecked()) {
                jsonFilter.put("SITUACAO", "N");
            }

            // Example: Receita, Semana and Vencidos give TIPO_TITULO "R", this week's dates,
            // SITUACAO "S" and STATUS "AB"; only Pagos switches STATUS to "QT".
            jsonFilter.put("DT_VENCIM_INI", dataInicio.formatPattern("yyyy-MM-dd"));
            jsonFilter.put("DT_VENCIM_FIM", dataFim.formatPattern("yyyy-MM-dd"));
            jsonFilter.put("COMMALIST_USUARIOS", TextUtils.join(",", filtroContas.currentUserIds()));
            jsonFilter.put("COMMALIST_CONTAS", TextUtils.join(",", filtroContas.getAllIds()));
            jsonFilter.put("TIPO_TITULO", tipoTitulo);
            jsonFilter.put("STATUS", radioSituacaoPagos.isChecked() ? "QT" : "AB");

            filtroJson = jsonFilter.toString();
        } catch (JSONException je) {
            // After a failure the toast is shown and the reload below still runs with the previous
            // filtroJson.
            Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_foi_possivel_filtrar_os_dados), Toast.LENGTH_LONG).show();
        }

        recarregarLista();
    }

    /**
     * Bottom sheet with eight report and action buttons, all sent to one shared click listener.
     */
    public static class FinanceiroSheet extends BottomSheetDialogFragment {
        public View.OnClickListener clickListener;

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() must not be null here; the activity always supplies a bundle before
            // showing the sheet.
            Bundle args = getArguments();
            String string = args.getString("string");
        }

        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
            // clickListener must be set before the view is created, since each button is bound to
            // it at this point.
            View sheetView = inflater.inflate(R.layout.activity_financeiro_sheet2, container, false);

            View relatorioFluxoCaixa = sheetView.findViewById(R.id.btn_relatorio_fluxo_caixa);
            View relatorioEnviarCobranca = sheetView.findViewById(R.id.btn_enviar_cobranca);
            View relatorioPagtosRecebidos = sheetView.findViewById(R.id.btn_pagamentos_recebidos);
            View relatorioPagtosEfetuados = sheetView.findViewById(R.id.btn_pagamentos_efetuados);
            View exportarExcel = sheetView.findViewById(R.id.btn_exportar_excel);
            View btnEnviarSMS = sheetView.findViewById(R.id.btn_enviar_sms);
            View relatorioTitulosReceber = sheetView.findViewById(R.id.btn_rel_receitas);
            View relatorioTitulosPagar = sheetView.findViewById(R.id.btn_rel_despesas);

            relatorioEnviarCobranca.setOnClickListener(clickListener);
            btnEnviarSMS.setOnClickListener(clickListener);
            relatorioFluxoCaixa.setOnClickListener(clickListener);
            relatorioPagtosRecebidos.setOnClickListener(clickListener);
            relatorioPagtosEfetuados.setOnClickListener(clickListener);
            relatorioTitulosReceber.setOnClickListener(clickListener);
            relatorioTitulosPagar.setOnClickListener(clickListener);
            exportarExcel.setOnClickListener(clickListener);
            // INVISIBLE hides the SMS button but keeps its space in the layout; its listener is
            // still attached.
            btnEnviarSMS.setVisibility(View.INVISIBLE);

            return sheetView;
        }

    }

    /**
     * Bottom sheet of actions for one title; each button goes to a TituloSheetListener that also
     * carries that title.
     */
    public static class TituloNavegacaoSheet extends BottomSheetDialogFragment {
        public TituloSheetListener clickListener;

        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
            View sheetView = inflater.inflate(R.layout.activity_titulo_navegacao_sheet2, container, false);
            // Twelve action buttons; each id must exist in the sheet layout, because the loop
            // below calls a method on every view it finds.
            int[] listIds = new int[]{
                    R.id.btn_sheet_titulo_alterar,
                    R.id.btn_sheet_mover_conta,
                    R.id.btn_sheet_titulo_pagar,
                    R.id.btn_sheet_pagamentos,
                    R.id.btn_sheet_titulo_duplicar,
                    R.id.btn_sheet_titulo_gerar_boleto,
                    R.id.btn_sheet_titulo_enviar_sms,
                    R.id.btn_sheet_titulo_excluir,
                    R.id.btn_sheet_titulo_imprimir_vale,
                    R.id.btn_share_cobranca,
                    R.id.btn_share_sms,
                    R.id.btn_share_cobranca_whatsapp,
            };

            for (int cont = 0; cont < listIds.length; cont++) {
                int id = listIds[cont];
                View view = sheetView.findViewById(id);
                view.setOnClickListener(clickListener);

                // The SMS action is removed from the layout with GONE, while the boleto action is
                // forced visible.
                if (id == R.id.btn_sheet_titulo_enviar_sms)
                    sheetView.findViewById(id).setVisibility(View.GONE);

                if (id == R.id.btn_sheet_titulo_gerar_boleto) {
                    sheetView.findViewById(id).setVisibility(View.VISIBLE);

                    // A title for which hasDescription() is true gets the "view boleto" label on
                    // the same button; this reads clickListener.titulo, so the listener and its
                    // title must be set before the sheet is shown.
                    if (clickListener.titulo.hasDescription()) {
                        ((TextView) sheetView.findViewById(id)).setText(R.string.visualizar_boleto);
                    }
                }
            }

            return sheetView;
        }
    }
}
