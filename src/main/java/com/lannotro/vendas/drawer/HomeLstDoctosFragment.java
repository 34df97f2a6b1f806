/*
 * Activity that lists the signed-in user's sales documents and shows the row count and summed
 * total under the list. Documents are listed either for a date range taken from a starting month
 * or for a submitted search. onCreate wires the adapter, the month controls and the list
 * listeners, then reloadList starts the loader. onCreateLoader builds the WHERE clause from query,
 * startDate and endDate, and onLoadFinished swaps the new cursor in and recomputes the totals. The
 * search callbacks, the date filter dialog and ReportConfig events all change that shared state
 * and call reloadList again, while opened documents report back through docoLauncher.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.dialog.DialogHolder;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SalesDocument;
import app.db.EventSink;
import app.db.ReportConfig;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.DoctoActions;
import app.report.DoctoListActions;
import app.report.ItemClickHandler;
import app.report.MultiActionClickListener;
import app.report.MultiChoiceActionListener;
import app.report.OrderUtils;
import app.report.YoutubeHelper;
import app.sales.callback.ApiRequestFactory;
import app.sales.callback.MultiPurposeHolder;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.AsaasBoleto;
import app.ui4.DocumentCursorAdapter;
import app.util.AppUtils;
import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;
import app.util.ConditionList;
import app.dialog.ConfirmDialogBuilder;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HomeLstDoctosFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener, ReportFileProvider, EventSink {

    public static final int DEFAULT_MODE = 0x00;

    public ListView listView;
    public DocumentCursorAdapter adapter;

    public String query = "";
    public View monthLeftButton, monthRightButton;
    public TextView monthText;
    /**
     * Period built from the start time; startDate and endDate are copied from its range and are
     * the bounds the loader filters on when no search is active.
     */
    public CalendarPeriod periodFilter;
    public DateValue startDate;
    public DateValue endDate;

    /**
     * Shared by both month arrows; the month label gets its own listener that wraps this one.
     */
    public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 4);
    /**
     * Launches the document screens from openDocto; their results are handled by a
     * DoctoListActions bound to this activity.
     */
    public final ActivityResultLauncher docoLauncher = registerForActivityResult(new n0_2(4), new DoctoListActions(this));

    public final MultiChoiceActionListener multiChoiceListener = new MultiChoiceActionListener(this, 0);

    /**
     * Asks the user to confirm deleting a document, and does nothing for a null document or when
     * PERM_CAD_DOCTOS access is blocked. The deletion itself is left to the listener built below,
     * which receives the document, the repository and the callback.
     */
    public static void showDeleteDialog(final Activity pai, final SalesDocument docto, DoctoActions dora) {
        if (docto == null) {
            return;
        }
        if(SalesUtils.checkAccessBlocked(pai, "PERM_CAD_DOCTOS")){
            return;
        }
        final DatabaseHelper repository = DatabaseHelper.getDefaultInstance();
        final int paymentCount = repository.countPaymentsByDocto(docto.docId);
        // Any recorded payment changes the dialog: confirm starts disabled and the checkbox for
        // deleting the payments is shown and preset to checked. With no payments the checkbox is
        // hidden and confirm is enabled at once.
        final boolean doctoHasPayments = paymentCount > 0;
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(pai);
        builder.titleView.setText(VMApp.currentApp.getString(R.string.excluir_documento));
        builder.paymentsCheckBox.setText( VMApp.currentApp.getString(R.string.excluir_os_pagamentos));
        builder.confirmButton.setEnabled(!doctoHasPayments);
        builder.confirmButton.setText(VMApp.currentApp.getString(R.string.excluir));
        builder.paymentsCheckBox.setVisibility(doctoHasPayments ? View.VISIBLE : View.GONE);
        builder.checked = doctoHasPayments;
        builder.listener = new MultiPurposeHolder(docto, pai, repository, dora, 5, false);
        builder.show();
    }

    @Override
    public void notify(int event, Object... args) {
        // Registered for both EVENT_ID_N and EVENT_ID_H in onCreate, but only EVENT_ID_N reloads
        // the list; every other event is ignored.
        if (event == ReportConfig.EVENT_ID_N) {
            this.reloadList();
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        setContentView(R.layout.home_lst_doctos_activity);

        // Both registrations are removed in onDestroy; keep them paired so the listener does not
        // outlive the activity.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_N);
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);

        Bundle extras = getIntent().getExtras();
        // Defaults to now; the caller can pass a "timeinmillis" extra to open the screen on
        // another period.
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        String grupo = "";

        if (extras != null) {
            if (extras.containsKey("grupo")) {
                grupo = extras.getString("grupo", "");
            }
            if (extras.containsKey("timeinmillis")) {
                timeMillis = extras.getLong("timeinmillis");
            }
        }
        adapter = new DocumentCursorAdapter(this);
        // Fresh caches for each screen instance, so lookups from an earlier list are not reused.
        adapter.customerCache = new HashMap<>();
        adapter.paymentCache = new HashMap<>();
        adapter.repository = DatabaseHelper.getDefaultInstance();
        adapter.inflater = LayoutInflater.from(this);
        adapter.loader = new DoctoListActions(this);
        listView = (ListView) findViewById(R.id.lvDocto);
        this.monthLeftButton = findViewById(R.id.img_mes_left);
        this.monthText = (TextView) findViewById(R.id.txt_mes);
        this.monthRightButton = findViewById(R.id.img_mes_right);
        listView.setAdapter(adapter);
        // 3 is ListView.CHOICE_MODE_MULTIPLE_MODAL, so a long press starts a contextual action
        // mode handled by multiChoiceListener.
        listView.setChoiceMode(3);
        listView.setMultiChoiceModeListener(this.multiChoiceListener);
        listView.setOnItemClickListener(new ItemClickHandler(this, 27));
        final AccountGroups emGrupo = new AccountGroups(grupo);
        // The dates must be set before reloadList runs, because onCreateLoader reads startDate and
        // endDate.
        this.periodFilter = new CalendarPeriod(timeMillis, 2);
        this.startDate =  this.periodFilter.getRangeStart();
        this.endDate =  this.periodFilter.getRangeEnd();
        TextView textView = this.monthText;
        View view = this.monthLeftButton;
        View view2 = this.monthRightButton;
        view.setOnClickListener(this.monthClickListener);
        view2.setOnClickListener(this.monthClickListener);
        textView.setText(((HomeLstDoctosFragment) this.monthClickListener.target).periodFilter.formatLabel());
        textView.setOnClickListener(new MultiActionClickListener(this.monthClickListener, 3));
        reloadList();
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Rows are always restricted to the current user; the placeholder is bound to
        // CompanyProfile's userId through the CursorLoader selection args.
        ArrayList<String> temp = ConditionList.of("idusuario = ?");
        // Spaces become SQL wildcards, so "joao silva" turns into "joao%silva" and also matches
        // "joao da silva". The accent-free copy is matched against nome_busca.
        String escapedQuery = SalesUtils.escapeSqlString(this.query).replace(" ", "%");
        String queryWithoutAccents = AppUtils.transliterate(escapedQuery);
        // A search replaces the date filter rather than narrowing it, so matches from every period
        // are listed.
        if (!queryWithoutAccents.isEmpty()) {
            temp.add(OrderUtils.newStringBuilderFrom(" (doc.numero like '%", escapedQuery, "%' or e.nome like '%", escapedQuery, "%' or e.nome_busca like '%").append(queryWithoutAccents).append("%') \n").toString());
        } else {
            // substr keeps the first 10 characters of dt_emissao, the yyyy-MM-dd part of a
            // timestamp. BETWEEN includes both ends, so documents from the last day of the range
            // are listed.
            temp.add("strftime('%Y-%m-%d', substr(doc.dt_emissao, 1,10))  between  strftime('%Y-%m-%d','" + this.startDate.formatPattern("yyyy-MM-dd") + "') " + " and strftime('%Y-%m-%d', '" + this.endDate.formatPattern("yyyy-MM-dd") + "')");
        }
        String whereClause = SqlBuilder.join(" and ", temp, new StringBuilder(), "\n");
        // Newest documents come first, ordered by descending iddocto, and the same id is aliased
        // to the adapter's id column.
        return new CursorLoader(this, SalesUris.doctosEmpresasUri, new String[]{"*", "iddocto as " + Constants.ID_ALIAS}, whereClause, new String[]{String.valueOf(CompanyProfile.current().userId)}, "iddocto desc");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_doctos, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.emitente_ou_numero));
        searchView.setOnQueryTextListener(this);
        searchView.setMaxWidth(650);

        MenuItem sync = menu.findItem(R.id.action_sincronizar);
        if( sync != null ){
            // The sync action is shown only for profiles where hasAttachments is true.
            sync.setVisible(CompanyProfile.current().hasAttachments());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_N);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        // The cursor is walked below after it has been handed to the adapter.
        adapter.swapCursor(cursor);
        adapter.notifyDataSetInvalidated();

        // BigDecimal.valueOf uses each double's decimal string, so rows of 10.10 and 20.20 sum to
        // exactly 30.30 without binary rounding building up. An empty cursor leaves the total at
        // zero and the count at 0, and shows the no-data text.
        BigDecimal total = BigDecimal.ZERO;
        if (cursor.moveToFirst()) {
            do {
                total  = total.add(BigDecimal.valueOf( cursor.getDouble(cursor.getColumnIndex("vlr_total"))));
            } while (cursor.moveToNext());
        }
        ((TextView) findViewById(R.id.txt_compras_qtde_itens)).setText(String.valueOf(cursor.getCount()));
        ((TextView) findViewById(R.id.txt_compras_vlr_total)).setText(PdfShareUtils.formatCurrency(total.doubleValue()));
        findViewById(R.id.txt_docto_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_docto:
                // New documents start from this dialog, which reports back through a
                // DoctoListActions bound to this activity.
                AsaasBoleto dialog = new AsaasBoleto(this, new DoctoListActions(this));
                dialog.show();

                break;
            case R.id.menu_dt_emissao:
                // Date filter dialog prefilled with the current range; the chosen range comes back
                // through DoctoListActions.
                DialogHolder ctDora = new DialogHolder(this, 15);
                ((AlertDialog.Builder) ctDora.dialog).setTitle(getString(R.string.filtro));
                ctDora.setDateRange((Date)this.startDate.value, (Date)this.endDate.value);
                ctDora.list = new DoctoListActions(this);
                ctDora.show2();
                break;

            case R.id.menu_video:
                YoutubeHelper helper = ApiRequestFactory.getInstance();
                helper.context = this;
                helper.dbKey = "PLUeDTaw5lBIq0jmNizp9K31sWQ3vrbqt1";
                helper.openInYoutube(true);
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit clears the search and reloads the period list; a term is applied only when it
        // is submitted.
        this.query = "";
        reloadList();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String term) {
        this.query = term;
        reloadList();
        return false;
    }

    public void openDocto(SalesDocument docto) {
        // Stock-movement documents open in DoctoAvulsoActivity and all others in DoctoActivity;
        // both receive the document id and type as extras.
        Intent intent = docto.isStockMovement() ? new Intent(this.getApplicationContext(), DoctoAvulsoActivity.class) : new Intent(this.getApplicationContext(), DoctoActivity.class);
        intent.putExtra("iddocto", docto.docId);
        intent.putExtra("tipo", docto.type);
        this.docoLauncher.launch(intent);
    }

    public void reloadList() {
         // Every reload goes through loader id 6, with this activity as the callbacks.
         LoaderManager2.getInstance(this).initLoader(6, this);
    }

}
