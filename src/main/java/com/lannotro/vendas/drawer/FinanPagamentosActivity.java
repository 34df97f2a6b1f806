/*
 * Lists finance payments and recomputes the list whenever a filter changes. The filters are a
 * group taken from the extras, a type radio (all, revenue, expense), a period (today, week, month,
 * or a navigable `CalendarPeriod`) and a search text. `reload` turns the radios and the period
 * into `typeFilter`, `startDate` and `endDate`, then starts an `AsyncWorkTask`. The menu opens a
 * `PaymentSheet` whose buttons call back into `onClick`, which dismisses the sheet and starts
 * reports, settlement lists or an export built from the rows currently loaded. A returned
 * `idbaixa` result is forwarded and followed by another `reload`.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.u2_2;

import app.adapter.ObjectCallback2;
import app.dialog.DialogHolder;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.AsyncWorkTask;
import app.report.FinanPagamentosClickListener;
import app.report.ItemClickHandler;
import app.report.PaymentExportSource;
import app.report.SearchCloseListener;
import app.task.ActionHandler;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.EntityHistoryDialog;
import app.ui4.PaymentAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.broadcast.LocalBroadcast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FinanPagamentosActivity extends VMAppCompatActivity implements
        SearchView.OnQueryTextListener, View.OnClickListener, ObjectCallback2 {


    /**
     * Attached to the previous and next month buttons and, through `ScreenClickHandlers`, to the
     * month label.
     */
    public final FinanPagamentosClickListener navListener = new FinanPagamentosClickListener(this, 1);
    /**
     * Attached to all six period and type radio buttons.
     */
    public  final FinanPagamentosClickListener filterListener =  new FinanPagamentosClickListener(this, 0);

    public PaymentAdapter listAdapter;
    public ListView listView;
    public AccountGroups paymentFilter;
    public TextView itemCountText;
    public TextView receivableText;
    public TextView payableText;
    public TextView balanceText;
    public RadioButton todayRadio;
    public RadioButton weekRadio;

    public RadioButton monthRadio;
    public RadioButton allRadio;
    public RadioButton revenueRadio;
    public RadioButton expenseRadio;
    /**
     * Built from the "timeinmillis" and "navmode" extras; it supplies the month label text and the
     * date range used when no period radio is checked.
     */
    public CalendarPeriod cashFlowPeriod;
    public View prevMonthButton;
    public TextView monthLabel;
    public View nextMonthButton;

    public View emptyView;
    public View gridLayout;

    /**
     * Set only when a search is submitted, so typing alone never changes the list.
     */
    public String query = "";
    /**
     * Recomputed by `reload`: "" means all, "R" revenue and "P" expense.
     */
    public String typeFilter = "";
    /**
     * Both start as `DateValue(2)` and are replaced by `reload`; the report intents format
     * whatever range the last reload left here.
     */
    public DateValue startDate = new DateValue(2);
    public DateValue endDate = new DateValue(2);

    /**
     * Last sheet shown from the menu; `onClick` dismisses it before acting.
     */
    public PaymentSheet sheet;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finan_pagamentos_activity);

        Bundle extras = getIntent().getExtras();
        // Without extras the group is empty, mode and time are 0, and the title is left unchanged.
        long timeinmillis = 0l;
        String grupo = "";
        int navMode = 0;
        if (extras != null) {
            grupo = extras.getString("grupo", "");
            navMode = extras.getInt("navmode", 0);
            timeinmillis = extras.getLong("timeinmillis", 0l);
            setTitle(getString(R.string.pagamentos) + " " + grupo);
        }

        // Set up navigator
        prevMonthButton = findViewById(R.id.img_mes_left);
        monthLabel = findViewById(R.id.txt_mes);
        nextMonthButton = findViewById(R.id.img_mes_right);

        // Set up custom ListView adapter
        listAdapter = new PaymentAdapter(this, this);

        // Attach the adapter to a ListView
        listView = (ListView) findViewById(R.id.lv);
        emptyView = findViewById(R.id.llfinan_vazio);
        gridLayout = findViewById(R.id.llgrade_finan);
        TextView emptyText = findViewById(R.id.txt_finan_no_data);
        itemCountText = findViewById(R.id.txt_nro_itens);
        receivableText = findViewById(R.id.txt_vlr_receber);
        payableText = findViewById(R.id.txt_vlr_pagar);
        balanceText = findViewById(R.id.txt_vlr_saldo);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, 4));

        todayRadio = (RadioButton) findViewById(R.id.rb_per_hoje);
        weekRadio = (RadioButton) findViewById(R.id.rb_per_semana);
        monthRadio = (RadioButton) findViewById(R.id.rb_per_mes);
        allRadio = (RadioButton) findViewById(R.id.rb_todos);
        revenueRadio = (RadioButton) findViewById(R.id.rb_receita);
        expenseRadio = (RadioButton) findViewById(R.id.rb_despesa);

        todayRadio.setOnClickListener(filterListener);
        weekRadio.setOnClickListener(filterListener);
        monthRadio.setOnClickListener(filterListener);
        allRadio.setOnClickListener(filterListener);
        revenueRadio.setOnClickListener(filterListener);
        expenseRadio.setOnClickListener(filterListener);

        paymentFilter = new AccountGroups(grupo);
        cashFlowPeriod = new CalendarPeriod ( timeinmillis, navMode);

        PdfShareUtils.runInBackground("TMP_BADGE_NOTIF_FINAN", String.valueOf(0));
        Intent intent = new Intent("com.lannotro.vendas.UPDATE_UNREAD");
        LocalBroadcast.getInstance(this).sendBroadcast(intent);


        // Both arrows share `navListener`; the label text comes from this activity's own
        // `cashFlowPeriod`, read through the listener.
        TextView label = monthLabel;
        View view = nextMonthButton;
        FinanPagamentosClickListener listener = navListener;
        prevMonthButton.setOnClickListener(listener);
        view.setOnClickListener(listener);
        label.setText(listener.activity.cashFlowPeriod.formatLabel());
        label.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(listener, 5));

        // Called last because `reload` reads the radios and `cashFlowPeriod`, which must already
        // be set.
        reload();
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_finan_pagamentos, menu);

        // Only submitting a search triggers a reload; closing the search is handled by
        // `SearchCloseListener`.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.nome_ou_parcela));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchCloseListener(this,1));

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // A new sheet is built on every tap, with this activity as its click listener set before
        // `show`, since the sheet binds its buttons when it creates its view.
        if (id == R.id.action_menu_finan) {
            PaymentSheet fragt = new PaymentSheet();
            Bundle b = new Bundle();
            b.putString("string", "");
            fragt.setArguments(b);
            fragt.clickListener = this;
            sheet = fragt;
            fragt.show(getSupportFragmentManager(), sheet.getTag());
        }

        return true;
    }

    /**
     * Receives clicks from the sheet's buttons; the sheet is dismissed first, even in branches
     * that then stop on a blocked permission.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        sheet.dismiss();

        if (id == R.id.btn_relatorio_fluxo_caixa) {
            // The cash-flow filter dialog is preset to run from today to 30 days later.
            Date dataIni = new Date();
            Date dataFim = new Date();
            Calendar now = Calendar.getInstance();
            now.setTime(dataFim);
            now.add(Calendar.DATE, 30); // add 30 days
            dataFim = now.getTime();

            DialogHolder dialog = new DialogHolder(this, 15);
            String title = getString(R.string.filtro);
            ((AlertDialog.Builder) dialog.dialog).setTitle(title);
            dialog.setDateRange( dataIni, dataFim);
            dialog.list = new ActionHandler(this, 4, this, false);
            dialog.show2();

        } else if (id == R.id.btn_rel_receitas) {
            // Each report checks its own permission key and returns early when access is blocked.
            if (SalesUtils.checkAccessBlocked(this, "PERM_RELAT_TITULOS_RECEBER"))
                return;
            Intent intent2 = new Intent(this, HomeLstTitulosFragment.class);
            intent2.putExtra("tipo", "R");
            // Dates are formatted as yyyy-MM-dd from the range set by the last `reload`.
            intent2.putExtra("DT_VENCIM_INI", startDate.formatPattern("yyyy-MM-dd"));
            intent2.putExtra("DT_VENCIM_FIM", endDate.formatPattern("yyyy-MM-dd"));
            startActivity(intent2);

        } else if (id == R.id.btn_rel_despesas) {
            if (SalesUtils.checkAccessBlocked(this, "PERM_RELAT_TITULOS_PAGAR"))
                return;
            Intent intent2 = new Intent(this, HomeLstTitulosFragment.class);
            intent2.putExtra("tipo", "P");
            intent2.putExtra("DT_VENCIM_INI", startDate.formatPattern("yyyy-MM-dd"));
            intent2.putExtra("DT_VENCIM_FIM", endDate.formatPattern("yyyy-MM-dd"));
            startActivity(intent2);

        } else if (id == R.id.btn_pagamentos_recebidos) {
            if (SalesUtils.checkAccessBlocked(this, "PERM_RELAT_PAGTOS_RECEBIDOS"))
                return;
            Intent intent2 = new Intent(this, HomeLstBaixasFragment.class);
            intent2.putExtra("tipo", "R");
            startActivity(intent2);

        } else if (id == R.id.btn_pagamentos_efetuados) {
            if (SalesUtils.checkAccessBlocked(this, "PERM_RELAT_PAGTOS_EFETUADOS"))
                return;
            Intent intent2 = new Intent(this, HomeLstBaixasFragment.class);
            intent2.putExtra("tipo", "P");
            startActivity(intent2);

        } else if (id == R.id.btn_exportar_excel) {
            // Collects the settlement behind each adapter position, skipping positions where
            // `getPaymentAt` returns null.
            ArrayList<Settlement> lista = new ArrayList<>();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                Settlement banco = listAdapter.getPaymentAt(i);
                if (banco != null)
                    lista.add(banco);
            }
            ActionDialog dialog = new ActionDialog(this,new PaymentExportSource(this, cashFlowPeriod, paymentFilter, lista,0));
            dialog.requestCode = 96;
            dialog.show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results carrying data are handled; an `idbaixa` of 0 or below leaves the list
        // untouched.
        if (resultCode == Activity.RESULT_OK && data!=null) {
            long idbaixa = data.getExtras().getLong("idbaixa");
            if (idbaixa > 0) {
                ArrayList<Long> ids = new ArrayList<>();
                ids.add(idbaixa);
                new u2_2(this, ids).s();
                reload();
            }
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        this.query = str;
        reload();
        // Returning false leaves the `SearchView`'s default submit handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        // Text changes are ignored, so filtering waits for submit.
        return false;
    }

    public final void reload() {

        // The type filter falls through to "P" whenever neither "all" nor "revenue" is checked.
        if (allRadio.isChecked())
            typeFilter = "";
        else if (revenueRadio.isChecked())
            typeFilter = "R";
        else
            typeFilter = "P";

        // Today resets both dates and week uses the week bounds. When only the month radio is
        // checked, neither inner branch runs and the dates keep their previous values.
        if ( todayRadio.isChecked() || weekRadio.isChecked() || monthRadio.isChecked()) {
            if (todayRadio.isChecked()) {
                this.startDate = new DateValue(2);
                this.endDate = new DateValue(2);
            }
            if (weekRadio.isChecked()) {
                this.startDate = SalesUtils.startOfWeek();
                this.endDate = SalesUtils.endOfWeek();
            }
        } else {
            // With no period radio checked, the range comes from the month navigator.
            startDate = cashFlowPeriod.getRangeStart();
            endDate = cashFlowPeriod.getRangeEnd();
        }

        // Started only after the type filter and dates have been set.
        AsyncWorkTask task = new AsyncWorkTask(this);
        task.execute();
    }


    @Override
    public final void onObject(Object obj) {
        PaymentTitle dmBancoTituloRZ = (PaymentTitle) obj;
        EntityHistoryDialog dialog = new EntityHistoryDialog(this, dmBancoTituloRZ.companyId);
        dialog.setPeriod(dmBancoTituloRZ.isReceita());
        dialog.show();
    }


    /**
     * Fragment for the bottom sheet
     */
    public static class PaymentSheet extends BottomSheetDialogFragment {

        /**
         * Must be set before the sheet creates its view, because `onCreateView` attaches it to the
         * buttons.
         */
        public View.OnClickListener clickListener;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            String mode = args.getString("string");
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_pagamento_sheet, container, false);
            // The six action buttons all share `clickListener`; an id the layout lacks is skipped
            // by the null check.
            int [] buttonids = { R.id.btn_relatorio_fluxo_caixa, R.id.btn_pagamentos_recebidos,
            R.id.btn_pagamentos_efetuados, R.id.btn_rel_despesas, R.id.btn_rel_receitas,R.id.btn_exportar_excel};
            for (int id : buttonids) {
                View button = rootView.findViewById(id);
                if (button != null) button.setOnClickListener(clickListener);
            }
            return rootView;
        }
    }

}
