/*
 * Shows the current user's vencim_fixos rows in a list, loaded by a CursorLoader on
 * SalesUris.vencimFixosUri. onCreate builds the adapter with no cursor and starts loader 0.
 * onCreateLoader builds the query filtered by user id. onLoadFinished swaps the result into the
 * adapter and shows the empty-state text when no rows come back, and onLoaderReset drops the
 * cursor again.
 */
package com.lannotro.vendas.drawer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ActivityRef;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.loader.LoaderManager2;
import app.sync2.SalesUris;
import app.ui.JobCartListAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the current user's fixed due dates (vencim_fixos). Each row's buttons show its details,
 * generate its installments for a year, or delete it.
 */
public class VencimFixosActivity extends VMAppCompatActivity implements ActivityRef, LoaderManager.LoaderCallbacks {

    /**
     * CursorAdapter needs an "_id" column, so idfixo is aliased to it.
     */
    public static final String[] PROJECTION = {"idfixo", "idfixo as _id"};

    public JobCartListAdapter adapter;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vencim_fixos_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The adapter starts with a null cursor, so rows appear only after onLoadFinished swaps in
        // the loaded one.
        adapter = new JobCartListAdapter(this, R.layout.row_vencim_fixos, null, new String[]{"_id"}, null, 0, 1);
        adapter.dataSource = DatabaseHelper.getDefaultInstance();
        // The row buttons reach this screen through auxData.
        adapter.auxData = this;
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        // Started last, once the adapter is attached to the list. onCreateLoader ignores the
        // loader id, so 0 is just the single id this screen uses.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen and returns to whatever is below it, rather than opening a
            // declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        // Selection arguments are strings, so the numeric user id is converted and bound to the
        // "?" in the filter: user id 42 becomes "42".
        String[] parameters = {String.valueOf(CompanyProfile.current().userId)};
        return new CursorLoader(this, SalesUris.vencimFixosUri, PROJECTION, "idusuario = ?", parameters, "idfixo");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // Set on every load, so the message hides again once a later load brings rows.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Releases the adapter's hold on the old cursor before the loader closes it.
        adapter.swapCursor(null);
    }
}
