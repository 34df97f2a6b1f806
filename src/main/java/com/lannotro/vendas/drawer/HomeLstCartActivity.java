/*
 * Lists the current user's store carts through loader 0, matching ds_cart against the search text
 * and ordering by ordem, then idcart. loadList, reloadList and reloadCart all just restart that
 * loader, so any caller gets a fresh query built from the current query field. A typed change is
 * passed to a countdown timer, while a submitted search sets query and reloads at once. The list
 * also reloads when the screen is created and after every activity result, such as returning from
 * the new-cart screen.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.CompanyProfile;
import app.loader.LoaderManager2;
import app.report.ActionCountDownTimer;
import app.report.CartActionListener;
import app.report.ItemClickHandler;
import app.report.SearchCloseListener;
import app.sync2.SalesUris;
import app.ui.CursorRowAdapter3;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

/**
 * Lists the current user's online store carts, filtered by the search text. A row opens the cart;
 * its buttons and menu edit, share, inactivate or delete it (CartActionListener).
 */
public class HomeLstCartActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks {

    /**
     * CursorAdapter needs an "_id" column, so idcart is aliased to it.
     */
    public static final String[] PROJECTION = {"idcart", "idcart as _id"};

    public CursorRowAdapter3 adapter;
    public ListView listView;
    /**
     * Starts empty, which makes the filter "%%": every cart whose ds_cart is not null.
     */
    public String query = "";
    /**
     * Only the countdown for the latest change is kept here.
     */
    public ActionCountDownTimer searchTimer;
    /**
     * Set by the background check (FinanceTask 1) before the delete confirmation is offered.
     */
    public boolean deletable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_cart_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new CursorRowAdapter3(this, R.layout.row_cart, null, new String[]{"_id"}, null, 0, 0);
        // The callback handles each row's buttons and menu; RouteItemDialog gives the adapter
        // database access.
        adapter.callback = new CartActionListener(this);
        adapter.dataSource = new app.ui2.RouteItemDialog(app.db.DatabaseHelper.getDefaultInstance());
        adapter.cache = this;
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(adapter);
        // Handler kind 21 opens the cart that was tapped.
        listView.setOnItemClickListener(new ItemClickHandler(this, 21));
        loadList();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_cart, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Close listener kind 9 handles the search view being closed.
        searchView.setOnCloseListener(new SearchCloseListener(this, 9));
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
            if (!SalesUtils.checkAccessBlocked(this, "PERM_CAD_CART")) {
                // Request code 100; on return, onActivityResult reloads whatever the result.
                startActivityForResult(new Intent(this, CartOpcoesActivity.class), 100);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Each change cancels the pending countdown, so only the latest text reloads the list.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new ActionCountDownTimer(6, this, newText);
        searchTimer.start();
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        // A submit skips the countdown and filters with the submitted text right away.
        query = text;
        loadList();
        return false;
    }

    public final void loadList() {
        LoaderManager2.getInstance(this).restartLoader(0, this);
    }

    public final void reloadList() {
        loadList();
    }

    public final void reloadCart() {
        loadList();
    }

    @Override
    public final Loader onCreateLoader(int loaderId, Bundle args) {
        // The search text is wrapped in %, so "ab" matches any cart with "ab" anywhere in ds_cart.
        String[] parameters = {String.valueOf(CompanyProfile.current().userId), "%" + query + "%"};
        return new CursorLoader(this, SalesUris.cartUri, PROJECTION, "idusuario = ? and ds_cart like ?", parameters, "ordem,idcart");
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        // The no-data text shows when no cart matches the user and the filter.
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // The adapter drops the cursor when the loader resets, so it holds no cursor the loader is
        // about to close.
        adapter.swapCursor(null);
    }
}
