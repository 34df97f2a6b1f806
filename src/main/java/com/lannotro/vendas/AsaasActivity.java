/*
 * Lists the receivables for one calendar period that have a boleto code, a positive balance and a
 * status other than 'CN', ordered by due date. onCreate reads the group and reference time from
 * the intent, builds the period and wires the month label and arrows to one shared click handler,
 * then calls loadTitulos to fill the adapter. Tapping a row comes back through onObject, which
 * opens that company's history dialog. The refresh menu item asks for confirmation before handing
 * off to a config listener. The progress dialog is hidden on resume and dismissed on stop.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ClickHandler;
import app.adapter.ObjectCallback2;

import app.report.BackPressFinisher;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.ConfigClickListener;

import app.ui2.DateValue;

import app.ui3.ActionClickListener3;
import app.ui3.EntityHistoryDialog;
import app.ui3.ExtendedTitle;

import app.ui4.TitleRowAdapter;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;

/**
 * Implements ObjectCallback2 so that the adapter, which is given this activity when it is built,
 * can hand a tapped PaymentTitle back through onObject.
 */
public class AsaasActivity extends VMAppCompatActivity implements ObjectCallback2 {

    public static final int START_MODE = 0;

    public TitleRowAdapter listAdapter;
    public View emptyView;

    public CalendarPeriod period;
    public TextView monthText;
    public ProgressDialog progressDialog;
    public View leftArrow;
    public View rightArrow;

    public final ActionClickListener3 clickHandler = new ActionClickListener3(this, 29);

    @Override
    public final void onObject(Object object) {
        // The cast assumes every object passed back is a PaymentTitle; the dialog is keyed by the
        // title's company, not by the title itself.
        PaymentTitle title = (PaymentTitle)object;
        EntityHistoryDialog dialog = new EntityHistoryDialog(this, title.companyId);
        dialog.setPeriod(title.isReceita());
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asaas);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registered on the dispatcher with this activity as owner, so the callback is removed
        // along with the activity's lifecycle.
        BackPressFinisher finisher = new BackPressFinisher(this, 16);
        getOnBackPressedDispatcher().addCallback(this, finisher);

        String grupoId = "";
        long dataRef = 0;

        // Without extras, the group stays empty and the reference time stays 0, and the period is
        // still built from those values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            grupoId = bundle.getString("grupo", "");
            dataRef = bundle.getLong("timeinmillis", 0);
        }

        leftArrow = findViewById(R.id.img_mes_left);
        monthText = (TextView) findViewById(R.id.txt_mes);
        rightArrow = findViewById(R.id.img_mes_right);

        listAdapter = new TitleRowAdapter(this, this, 1);
        emptyView = findViewById(R.id.ll_sem_dados);

        ListView listView = (ListView) findViewById(R.id.lvNotifSuporte);
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }

        AccountGroups group = new AccountGroups(grupoId);
        // The period must be assigned here, before the label text is formatted from it below.
        period = new CalendarPeriod(dataRef, 2);

        TextView label = monthText;
        View left = leftArrow;
        View right = rightArrow;
        ActionClickListener3 handler = clickHandler;

        left.setOnClickListener(handler);
        right.setOnClickListener(handler);
        // The label is read through the handler's target, cast back to this activity type.
        label.setText(((AsaasActivity)handler.target).period.formatLabel());
        label.setOnClickListener(new ClickHandler(handler, 22));

        // The first load runs synchronously on the UI thread, after the adapter and empty view are
        // in place.
        loadTitulos();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_asaas, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only shows a confirmation; the check itself runs when the OK button's listener fires.
        if (item.getItemId() == R.id.action_atualizar) {
            new android.app.AlertDialog.Builder(this)
                    .setMessage(VMApp.currentApp.getString(R.string.desej_verificar_se_as_parcelas_foram_pagas))
                    .setPositiveButton(android.R.string.ok, new ConfigClickListener(this, 4))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Super is still called for every item, including after finish() on home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the inherited resumed flag is false, the progress dialog is left as it is.
        if (!this.resumed) {
            return;
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            // Only hidden here, so the same dialog object can be shown again; onStop fully
            // dismisses it.
            progressDialog.hide();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void loadTitulos() {
        // Clearing first keeps repeated loads from appending duplicate rows.
        this.listAdapter.clear();
        ArrayAdapter adapter = this.listAdapter;
        DateValue rangeStart = period.getRangeStart();
        DateValue rangeEnd = period.getRangeEnd();
        DatabaseHelper db = DatabaseHelper.getInstance();
        ArrayList<ExtendedTitle> titles = new ArrayList<>();
        SQLiteDatabase readableDatabase = db.getReadableDatabase();

        // open receivables with a boleto code, due within the selected period
        ArrayList<String> conditions = new ArrayList<>();
        // The user ids are spliced into the SQL as-is, so it must already be a valid comma-separated
        // list.
        conditions.add("idusuario in (" + app.ui2.PdfShareUtils.joinIds(AccountGroups.currentUserIds()) + ")");
        conditions.add("bol_code is not null");
        conditions.add("tipo = 'R'");
        conditions.add("vlr_saldo > 0");
        conditions.add("status <> 'CN'");
        // Both sides are converted to Unix seconds so the comparison is numeric, and both bounds
        // are inclusive. Because the bounds are formatted as date only, they fall at the start of
        // their day, so a due date carrying a later time on the end day is left out.
        conditions.add("strftime('%s', dt_vencim) >= strftime('%s', '" + rangeStart.format("yyyy-MM-dd")
                + "') and strftime('%s', dt_vencim) <= strftime('%s', '" + rangeEnd.format("yyyy-MM-dd") + "')");
        String selection = TextUtils.join(" and ", conditions);
        HashMap cache = PaymentTitle.cache;
        // Only ids are fetched here, ordered by due timestamp; each full title is loaded by id
        // inside the loop, so list order follows this ORDER BY.
        Cursor cursor = readableDatabase.query("titulos", new String[]{"idtitulo"}, selection, null, null, null,
                "strftime('%s', dt_vencim)", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HashMap titleCache = PaymentTitle.cache;
                    // Each row is loaded with its company and account resolved before copying, so
                    // fromJson sees a complete title.
                    PaymentTitle title = db.loadTitle(cursor.getLong(cursor.getColumnIndex("idtitulo")));
                    title.company = db.getEmpresa(title.companyId);
                    title.conta = db.findConta(title.accountId);
                    ExtendedTitle extended = new ExtendedTitle();
                    extended.notes = "";
                    extended.fromJson(title.toJsonBasic().toString());
                    // Set after fromJson so these fields always take the freshly loaded objects.
                    extended.company = title.company;
                    extended.conta = title.conta;
                    extended.status = title.status;
                    extended.description = title.description; // the slip's payment id (bol_code), which the update asks about
                    titles.add(extended);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Rows are added in one call after the loop rather than one at a time.
        adapter.addAll(titles);
        // Shows the empty placeholder exactly when the query produced no rows.
        emptyView.setVisibility(this.listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
