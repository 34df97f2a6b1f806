/*
 * Shows the current user's queued tx_estoque rows from SalesUris.jobsTxEstoqueUri through a
 * StockAdapter. Each load counts the rows whose "chequed" column is 1 into pendingCount, then runs
 * a TaskRunnable and toggles the empty-state text. The send button goes to ActionClickListener2.
 * The second button acts only after OK in a confirmation dialog, whose positive button is a
 * DialogClickHandler3.
 */
package com.lannotro.vendas.sync;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.finan.handlers.ActionClickListener2;
import app.loader.LoaderManager2;
import app.report.DialogClickHandler3;
import app.report.TaskRunnable;
import app.sync.StockAdapter;
import app.sync2.SalesUris;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the stock changes queued for the site (tx_estoque). The checked ones are sent with the
 * send button; the second button queues the stock of every active product linked to the site.
 */
public class TxEstoqueActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks {

    public StockAdapter adapter;
    public ListView listView;
    public View emptyView;
    /**
     * The badge on the send button with the number of checked rows.
     */
    public View counterView;
    public int pendingCount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tx_estoque_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new StockAdapter(this);
        emptyView = findViewById(R.id.txt_no_data);
        counterView = findViewById(R.id.txt_counter);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_transmitir).setOnClickListener(new ActionClickListener2(this, 24));
        findViewById(R.id.btn_enviar_todos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation comes first because this action covers every active product. The
                // negative button has no listener, so cancel only dismisses the dialog.
                new AlertDialog.Builder(TxEstoqueActivity.this)
                        .setTitle(getString(R.string.confirmar))
                        .setMessage(getString(R.string.enviar_estoque_de_todos_os_produtos))
                        .setPositiveButton(android.R.string.ok, new DialogClickHandler3(TxEstoqueActivity.this, 25))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        String[] parameters = {String.valueOf(CompanyProfile.current().userId)};
        // Columns are qualified with the ite alias used by the URI's query, and rows come newest
        // _id first.
        return new CursorLoader(this, SalesUris.jobsTxEstoqueUri, new String[]{"*"}, "ite.idusuario = ?", parameters, "ite._id desc");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // Counts by walking the whole cursor: rows with chequed values 1, 0, 1 give 2, and an
        // empty cursor skips the loop and gives 0.
        int checked = 0;
        if (cursor.moveToFirst()) {
            // If the column is absent, getColumnIndex returns -1 and the check below counts
            // nothing instead of reading a bad index.
            int column = cursor.getColumnIndex("chequed");
            do {
                if (column >= 0 && cursor.getInt(column) == 1) {
                    checked++;
                }
            } while (cursor.moveToNext());
        }
        // Stored before TaskRunnable runs, so it runs with the field already holding this load's
        // count.
        pendingCount = checked;
        new TaskRunnable(this, 26).run();
        // Set on every load, so the empty-state text hides again once rows return.
        emptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }
}
