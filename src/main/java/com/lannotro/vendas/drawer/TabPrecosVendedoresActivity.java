package com.lannotro.vendas.drawer;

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
import app.loader.LoaderManager2;
import app.report.BackPressFinisher;
import app.report.CallbackAction;
import app.sync2.SalesUris;
import app.ui.CursorRowAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the sellers linked to one price table (tabprecos_vend, extra "idtabpreco"); a row's delete
 * button unlinks the seller.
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
            getSupportActionBar().m(true);
        }
        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 0));

        priceTable = DatabaseHelper.getDefaultInstance().getPriceTable(getIntent().getLongExtra("idtabpreco", 0L));
        if (priceTable == null) {
            priceTable = new PriceTable();
        }
        table = priceTable;
        if (getSupportActionBar() != null) {
            getSupportActionBar().s(priceTable.tableName);
        }

        adapter = new CursorRowAdapter(this, R.layout.row_tabpreco_vendedor, null, new String[]{"_id"}, null, 0, 1);
        adapter.dataSource = DatabaseHelper.getDefaultInstance();
        adapter.listener = new CallbackAction(this, 0);
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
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
        String[] parameters = {String.valueOf(priceTable.tableId)};
        return new CursorLoader(this, SalesUris.tabPrecosVendUri, PROJECTION, "idtabpreco = ?", parameters, "idtabprecovend");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }
}
