/*
 * Lists the sellers linked to one price table and lets the user link more. onCreate reads the
 * PriceTable named by the "idtabpreco" extra, builds a CursorRowAdapter with no cursor yet, wires
 * the add button and starts loader 0. onCreateLoader queries tabPrecosVendUri for that table's
 * rows. onLoadFinished swaps the cursor in and shows the no-data text when it is empty, and
 * onLoaderReset drops the cursor again. priceTable and table name the same object.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.Salesperson;
import app.loader.LoaderManager2;
import app.report.BackPressFinisher;
import app.report.CallbackAction;
import app.report.SpreadsheetHandler;
import app.sales.callback.PaymentActions;
import app.sync2.SalesUris;
import app.ui.CursorRowAdapter;
import app.ui2.CheckedItemListener;
import app.ui2.DialogClickHandler2;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the sellers linked to one price table (tabprecos_vend, extra "idtabpreco"); a row's delete
 * button unlinks the seller, and the add button links the sellers checked in a list.
 */
public class TabPrecosVendedoresActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks {

    public static final int DEFAULT_MODE = 0;

    /**
     * CursorAdapter needs an "_id" column, so idtabprecovend is aliased to it.
     */
    public static final String[] PROJECTION = {"idtabprecovend", "idtabprecovend as _id"};

    /**
     * The price table whose sellers are listed. The sync jobs read it as priceTable, the seller
     * picker as table.
     */
    public PriceTable priceTable;
    public PriceTable table;
    public CursorRowAdapter adapter;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_precos_vendedores_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 0));

        // A missing extra gives id 0. When no table is found, an empty PriceTable takes its place,
        // so the reads of tableName and tableId below still have an object.
        priceTable = DatabaseHelper.getDefaultInstance().getPriceTable(getIntent().getLongExtra("idtabpreco", 0L));
        if (priceTable == null) {
            priceTable = new PriceTable();
        }
        // table is assigned only after the null fallback, so it never holds null when onCreate
        // ends.
        table = priceTable;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(priceTable.tableName);
        }

        // The adapter starts with a null cursor; onLoadFinished supplies the real one through
        // swapCursor.
        adapter = new CursorRowAdapter(this, R.layout.row_tabpreco_vendedor, null, new String[]{"_id"}, null, 0, 1);
        adapter.dataSource = DatabaseHelper.getDefaultInstance();
        // The row listener is given this activity, so actions taken on a row can reach the screen.
        adapter.listener = new CallbackAction(this, 0);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_incluir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile's sellers, those already linked checked; OK (DialogClickHandler2
                // kind 10) links the checked ones that are not linked yet.
                HashMap<Long, Salesperson> linked = new HashMap<>();
                // The already linked sellers are keyed by salespersonId, so each check below is a
                // single map lookup, and a repeated seller keeps only its last entry.
                for (Object seller : DatabaseHelper.getDefaultInstance().loadSellersByCompanyId(priceTable.tableId)) {
                    linked.put(((Salesperson) seller).salespersonId, (Salesperson) seller);
                }
                // Only the active sellers of the current group are offered, so a linked seller
                // outside that group does not appear in the dialog.
                ArrayList<Salesperson> sellers = Salesperson.getActiveOfCurrentGroup();
                String[] names = new String[sellers.size()];
                // names and checked run parallel to sellers by index. For example, sellers [A, B]
                // with only B linked give checked {false, true}.
                boolean[] checked = new boolean[sellers.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = sellers.get(i).getFullName();
                    checked[i] = linked.containsKey(sellers.get(i).salespersonId);
                }
                PaymentActions holder = new PaymentActions(10);
                holder.source = new SpreadsheetHandler(TabPrecosVendedoresActivity.this, 11, TabPrecosVendedoresActivity.this, linked);
                // The same checked array sets the dialog's first ticks and is handed to
                // CheckedItemListener. The sellers list goes to the OK handler, whose indexes
                // match names.
                new AlertDialog.Builder(TabPrecosVendedoresActivity.this).setTitle(getString(R.string.vendedores)).setMultiChoiceItems(names, checked, new CheckedItemListener(checked, 4)).setPositiveButton(android.R.string.ok, new DialogClickHandler2(10, holder, sellers)).setNegativeButton(android.R.string.cancel, null).show();
            }
        });
        // Loader id 0 is the only loader here; onCreateLoader ignores both the id and the args.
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
        // The table id is passed as a selection argument for the "?" placeholder rather than being
        // written into the where clause.
        String[] parameters = {String.valueOf(priceTable.tableId)};
        // Rows are sorted by idtabprecovend.
        return new CursorLoader(this, SalesUris.tabPrecosVendUri, PROJECTION, "idtabpreco = ?", parameters, "idtabprecovend");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // The no-data text shows only when the query returns zero rows.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Removes the cursor from the adapter so the list stops reading a cursor that the loader
        // is releasing.
        adapter.swapCursor(null);
    }
}
