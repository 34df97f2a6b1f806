/*
 * Lists the current user's payment conditions, either active or inactive depending on a menu
 * toggle, through loader 0. The adapter receives each new cursor in onLoadFinished. The add action
 * opens HomeCondPagtoEditActivity for result. On RESULT_OK the list reloads and the returned _id
 * is queued in a SyncJobList. The reorder action resolves each listed id to a PaymentTerms object
 * and shows a dialog with up and down buttons that share that list. The activity registers with
 * ReportConfig in onCreate and unregisters in onDestroy.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ListItemClickHandlers;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.PaymentTerms;
import app.db.ReportConfig;
import app.report.ClickHandler;
import app.report.FinishOnBackCallback;
import app.report.ItemClickHandler;
import app.report.SyncJobList;
import app.sales.callback.CallbackDispatcher2;
import app.sync2.SalesUris;
import app.ui.CursorRowAdapter4;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.ui2.SyncDialog;
import app.ui3.DialogOkClickListener;
import app.ui3.ReorderClickListener;
import app.ui4.MultiTypeListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.util.ConditionList;

import app.util.SqlBuilder;

import java.util.ArrayList;

public class HomeLstCondPagtoActivity extends VMAppCompatActivity implements ReportFileProvider, EventSink {

    /**
     * idcondpagto appears twice, the second time aliased as _id. Column 0 stays idcondpagto, which
     * the reorder action reads with getLong(0).
     */
    public static final String[] PROJECTION = {"idcondpagto", "ds_cond", "dias", "idusuario", "referencia", "ativo", "tipo", "perc_acresc", "perc_desc",
            "ordem", "idcondpagto as _id"};

    /**
     * False by default, so only active conditions are listed until the menu toggle is checked.
     */
    public boolean showInactive;
    public boolean loaded;
    public ListView listView;
    public ArrayList orderedItems;
    public CursorRowAdapter4 adapter;

    @Override
    public final void notify(int eventId, Object... items) {

    }

    /**
     * Reacts to RESULT_OK for any request code once the adapter exists. When the "_id" extra is
     * missing, id 0 is queued.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && this.adapter != null) {
            LoaderManager2 loaderManager = LoaderManager2.getInstance(this);
            loaderManager.initLoader(0, this);
            SyncJobList list = SyncJobList.createJobList();
            long id = data.getLongExtra("_id", 0L);
            list.addId(id);
            list.enqueueIfPending();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_cond_pagto_activity);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FinishOnBackCallback onPressListener = new FinishOnBackCallback(this, 1);
        this.getOnBackPressedDispatcher().addCallback(this, onPressListener);
        ReportConfig config = ReportConfig.getInstance();
        // Paired with removeListener in onDestroy using the same event set.
        config.addListener(this, ReportConfig.REGISTRATION_EVENTS);
        Context context = this;
        String[] from = new String[]{Constants.ID_COLUMN};
        int layoutRes = R.layout.row_cond_pagto_simples;
        // The adapter starts without a cursor. Rows arrive through onLoadFinished.
        this.adapter = new CursorRowAdapter4(context, layoutRes, null, from, null, 0, 1);
        this.adapter.context = this;
        this.adapter.db = DatabaseHelper.getDefaultInstance();
        ClickHandler onMenuItemListener = new ClickHandler(this, 27);
        this.adapter.callback = onMenuItemListener;
        this.listView = (ListView) this.findViewById(R.id.lvCondPagtos);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(this.adapter);
        ItemClickHandler itemClickHandler = new ItemClickHandler(this, 26);
        this.listView.setOnItemClickListener(itemClickHandler);
        LoaderManager2 loaderManager = LoaderManager2.getInstance(this);
        loaderManager.initLoader(0, this);
    }

    /**
     * where is always "N" or "S", so the ativo clause is always added. Example: with showInactive
     * false the clause is (ifnull(ativo , 'S') = 'S'), so a null ativo counts as active. With it
     * true only rows with 'N' are listed, and active rows are left out.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {

        ArrayList conditions = ConditionList.create("idusuario = ?");
        String where;
        if (this.showInactive) {
            where = "N";
        } else {
            where = "S";
        }

        if (where.length() != 0) {
            SqlBuilder.addClause("(ifnull(ativo , 'S') = '", where, "')", conditions);
        }
        CompanyProfile current = CompanyProfile.current();
        String[] selectionArgs = new String[]{String.valueOf(current.userId)};
        String sortOrder = "ordem";
        String separator = " and ";
        where = SqlBuilder.join(separator, conditions, new StringBuilder(), "\n");
        Context context = this;
        Uri doactions = SalesUris.condPagtosUri;
        String[] projection = PROJECTION;
        CursorLoader cursorLoader = new CursorLoader(context, doactions, projection, where, selectionArgs, sortOrder);
        return cursorLoader;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_cond_pagtos, menu);
        MenuItem syncMenuItem = menu.findItem(R.id.action_sincronizar);

        // The sync item is shown only when the current profile reports attachments.
        if (syncMenuItem != null) {
            boolean hasAttachments = CompanyProfile.current().hasAttachments();
            syncMenuItem.setVisible(hasAttachments);
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration in onCreate.
        ReportConfig.getInstance().removeListener(this, ReportConfig.REGISTRATION_EVENTS);
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object dataObject) {
        Cursor newCursor = (Cursor) dataObject;
        this.adapter.swapCursor(newCursor);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Swapping in null drops the adapter's reference to the cursor the loader is releasing.
        this.adapter.swapCursor(null);
    }

    /**
     * Only home returns true and only a blocked add returns false. Every other branch ends in
     * super.onOptionsItemSelected.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == R.id.action_sincronizar) {
            SyncDialog banner = new SyncDialog(this);
            String confirmar = this.getString(R.string.confirmar);
            banner.title = confirmar;
            String sincCad = this.getString(R.string.sincronizar_cadastros);
            banner.message = sincCad;
            // Shows a confirmation dialog with mode 128 before the registration data is
            // synchronized.
            banner.mode = 128;
            banner.enabled = true;
            banner.show3();
        } else if (id == R.id.action_add) {
            if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_COND_PAGTO")) {
                return false;
            } else {
                Intent intent = new Intent(this.getApplicationContext(), HomeCondPagtoEditActivity.class);
                // Id 0 opens the edit screen for a new condition. Request code 99 brings the
                // result back to onActivityResult.
                intent.putExtra("idcondpagto", 0L);
                this.startActivityForResult(intent, 99);
            }
        } else if (id == R.id.action_ordenar) {
            ArrayList paymentTerms = new ArrayList<>();
            Cursor cursor = this.adapter.getCursor();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Ids that resolve to no PaymentTerms are skipped, so the dialog list can be
                    // shorter than the cursor.
                    long itemId = cursor.getLong(0);
                    PaymentTerms term = DatabaseHelper.getDefaultInstance().getPaymentConditionById(itemId);
                    if (term != null) {
                        paymentTerms.add(term);
                    }
                } while (cursor.moveToNext());
            }

            CallbackDispatcher2 callbackDispatcher2 = new CallbackDispatcher2(16, this, paymentTerms);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(this.getString(R.string.ordenacao));
            View orderView = this.getLayoutInflater().inflate(R.layout.activity_list_ordenacao_dialog, null);
            builder.setView(orderView);
            // The OK callback, the adapter and both reorder listeners all receive the same
            // paymentTerms list.
            DialogInterface.OnClickListener positiveClick = new DialogOkClickListener(callbackDispatcher2, 2);
            builder.setPositiveButton(android.R.string.ok, positiveClick);
            // A null listener on the negative button just dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
            ListView orderListView = orderView.findViewById(R.id.lvListDialog);
            MultiTypeListAdapter orderAdapter = new MultiTypeListAdapter(this, paymentTerms, 1);

            if (paymentTerms.size() > 0) {
                // The first item is preselected only when the list is non-empty.
                orderAdapter.selectedPosition = 0;
            }

            ListItemClickHandlers itemClickHandler = new ListItemClickHandlers(orderAdapter, 11, orderListView, false);
            orderListView.setOnItemClickListener(itemClickHandler);
            orderListView.setAdapter(orderAdapter);
            ImageView orderUpView = orderView.findViewById(R.id.btn_up);
            // The up and down listeners differ only in their final code, 0 for up and 1 for down.
            ReorderClickListener upClickListener = new ReorderClickListener(orderAdapter, paymentTerms, orderListView, 0);
            orderUpView.setOnClickListener(upClickListener);
            ImageView orderDownView = orderView.findViewById(R.id.btn_down);
            ReorderClickListener downClickListener = new ReorderClickListener(orderAdapter, paymentTerms, orderListView, 1);
            orderDownView.setOnClickListener(downClickListener);
            builder.show();
        } else if (id == R.id.action_exibir_inativos) {
            // Checkable menu items do not toggle themselves on click, so the state is flipped here
            // and then copied into showInactive before the reload.
            boolean checked = item.isChecked();
            item.setChecked(!checked);
            this.showInactive = item.isChecked();
            LoaderManager2 loaderManager = LoaderManager2.getInstance(this);
            loaderManager.initLoader(0, this);
        }

        return super.onOptionsItemSelected(item);
    }
}
