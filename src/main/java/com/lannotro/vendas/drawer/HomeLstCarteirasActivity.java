/*
 * Shows the signed-in user's customer wallets in a list fed by a CursorLoader on
 * SalesUris.carteirasUri, filtered by idusuario and sorted by ordem, then idcarteira. onCreate
 * builds the row adapter and its caches, registers for ReportConfig.EVENT_6 and starts loader 0.
 * onDestroy removes that registration. Each reload goes through restartLoader(0, this), which
 * calls onCreateLoader again and hands the new cursor to onLoadFinished; that method swaps it into
 * the adapter and toggles the empty-list text. edit builds the create-or-update dialog and leaves
 * the save to ConfirmSaveListener.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.Wallet;
import app.loader.LoaderManager2;
import app.report.ClickHandler;
import app.report.ConfirmSaveListener;
import app.report.ItemClickHandler;
import app.sync2.SalesUris;
import app.ui2.SalesUtils;
import app.ui4.RowCursorAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.HashMap;

/**
 * Lists the current user's customer wallets (carteiras). A row opens the wallet's customers; its
 * buttons and menu edit or delete it (ClickHandler 24). Reloads on ReportConfig event 6 and on
 * every result.
 */
public class HomeLstCarteirasActivity extends VMAppCompatActivity implements LoaderManager.LoaderCallbacks, EventSink {

    public static final int initialValue = 0;

    /**
     * CursorAdapter needs an "_id" column, so idcarteira is aliased to it.
     */
    public static final String[] PROJECTION = {"*", "idcarteira as _id"};

    /**
     * Created in onCreate with no cursor; the loader callbacks swap each query result into it and
     * onLoaderReset clears it.
     */
    public RowCursorAdapter adapter;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_carteiras_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The listener added here is removed in onDestroy, so registration and removal span the
        // same activity lifetime.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_6);

        // The cursor starts as null and arrives later through onLoadFinished; only the aliased
        // "_id" column is named in the from-list.
        adapter = new RowCursorAdapter(this, R.layout.row_carteira, null, new String[]{"_id"}, null, 0, 0);
        adapter.dbHelper = DatabaseHelper.getDefaultInstance();
        adapter.context = this;
        // Each activity instance gets its own empty maps, so cached counts and sellers do not
        // outlive the screen.
        adapter.empresaCounts = new HashMap<>();
        adapter.vendedoresCache = new HashMap<>();
        adapter.filter = new ClickHandler(this, 24);

        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        // Row taps go to ItemClickHandler code 22, while the row's own buttons go through the
        // ClickHandler set as adapter.filter.
        listView.setOnItemClickListener(new ItemClickHandler(this, 22));
        // The same loader id 0 is used at every reload, so a restart replaces any query still
        // running.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final void onDestroy() {
        // Unregistered before super.onDestroy so no EVENT_6 reload is requested for a destroyed
        // screen.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_6);
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request or result code, so the list is also requeried after a cancelled
        // child screen.
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_carteiras, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_add) {
            // A true result means the permission is blocked; the dialog is then skipped but the
            // item still counts as handled.
            if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_CARTEIRA")) {
                edit(new Wallet());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the wallet form; a wallet with id 0 is created on OK, any other is updated.
     */
    public final void edit(Wallet wallet) {
        // Inflated with no parent because the dialog attaches the view through setView.
        View view = getLayoutInflater().inflate(R.layout.activity_dialog_referencia_descricao, null);
        EditText refField = (EditText) view.findViewById(R.id.txt_referencia);
        EditText nameField = (EditText) view.findViewById(R.id.txt_descricao);
        refField.setText(wallet.reference);
        nameField.setText(wallet.walletName);
        // With setCancelable(false) only OK or Cancel closes the dialog; Cancel has no listener
        // and only dismisses.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.carteira_de_cliente))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ConfirmSaveListener(wallet, nameField, refField, wallet.id == 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        String[] parameters = {String.valueOf(CompanyProfile.current().userId)};
        // The user id fills the single "?" placeholder; rows with equal ordem fall back to
        // idcarteira order.
        return new CursorLoader(this, SalesUris.carteirasUri, PROJECTION, "idusuario = ?", parameters, "ordem,idcarteira");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // swapCursor does not close the old cursor; closing it is left to the CursorLoader.
        adapter.swapCursor(cursor);
        // An empty result shows txt_no_data and a non-empty one hides it.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }

    @Override
    public final void notify(int eventId, Object... args) {
        // Other event ids are ignored.
        if (eventId == ReportConfig.EVENT_6) {
            LoaderManager2.getInstance(this).restartLoader(0, this);
        }
    }
}
