/*
 * Lists and searches the item rows of one site-access record. onCreate loads the record named by
 * the idacesso extra, builds a PermissionAdapter and calls reload, which requests loader 6 from
 * LoaderManager2. onCreateLoader builds a CursorLoader over acessosSiteItensUri, filtered by the
 * record id and the current search state. onLoadFinished swaps the result into the adapter and
 * shows or hides the retry button based on a sync job list. Typing restarts a countdown timer,
 * while submitting a search, choosing "show all" or returning from another activity all reload the
 * list.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ClickHandler;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.SiteAccess;

import app.engine.HttpRequest2;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.report.ActionCountDownTimer;
import app.report.ItemClickHandler;
import app.report.SyncJobList;

import app.sql.SqlUtils;

import app.sync2.SalesUris;

import app.task.CacheLoader;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui4.PermissionAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;
import java.util.Locale;

public class AcessosSiteItensActivity extends AppCompatActivity
            implements ReportFileProvider, SearchView.OnQueryTextListener {
    /**
     * Set only when the intent carries idacesso. onCreateLoader dereferences it, so that extra is
     * a precondition.
     */
    public SiteAccess accessSite;
    public PermissionAdapter permissionAdapter;
    public ListView listView;
    public View retryButton;
    /**
     * Once set to true it stays true for the life of the activity. Nothing in this class clears
     * it.
     */
    public boolean showAll;
    public String query;
    public String title;
    public ActionCountDownTimer searchTimer;
    public static final int NONE = 0;

    public AcessosSiteItensActivity() {
        super();
        // An empty query makes the TextUtils.isEmpty check in onCreateLoader pass at first, so the
        // initial list shows only the four main keys.
        query = "";
    }

    /**
     * Any returned result reloads the list, whatever the request or result code.
     */
    @Override public final void onActivityResult(int n, int n2, Intent intent2) {
        super.onActivityResult(n, n2, intent2);
        reload();
    }

    @Override public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.acessos_site_itens_activity);
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey("idacesso")) {
            final long longValue = extras.getLong("idacesso", 0L);
            accessSite = DatabaseHelper.getInstance(this)
                .loadAcesso(longValue);
            title = getString(R.string.title_activity_acesso_site_permissoes);
            final ActionBar supportActionBar = this.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(title);
                supportActionBar.setSubtitle(accessSite.description);
            }
        }
        final PermissionAdapter adapter = new PermissionAdapter(this);
        // The adapter's map, inflater and data source are filled in here, before it is attached to
        // the list.
        adapter.itemMap = new HashMap<>();
        adapter.inflater = LayoutInflater.from(this);
        adapter.dataSource = DatabaseHelper.getDefaultInstance();
        permissionAdapter = adapter;
        listView = (ListView)this.findViewById(R.id.lv);
        listView.setOnItemClickListener(new ItemClickHandler(this, NONE));
        listView.setAdapter(permissionAdapter);
        retryButton = this.findViewById(R.id.btn_retry);
        // Stays hidden until onLoadFinished decides whether it should appear.
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new ClickHandler(this, 1));
        this.reload();
    }

    @Override public final Loader onCreateLoader(int loaderId, Bundle args) {
        // The query is SQL-escaped because it goes straight into the selection text, while only
        // idacesso is a bound argument. Spaces then become % wildcards. For example, "venda desc"
        // becomes "venda%desc", which matches both words in that order with anything between them.
        final String escapedQuery = SalesUtils.escapeSqlString(query).toString();
        final String name = escapedQuery.replace(" ", "%");
        final String selection;
        // Without a search or "show all", only the main permissions are listed
        if (!showAll && TextUtils.isEmpty((CharSequence)query)) {
            Locale locale = Locale.US;
            selection = "idacesso=? and (chave in ('PERM_DESCONTO_VENDA', 'PERMITE_ALTERAR_VLR_UNIT_VENDA', 'PERM_CAD_CLIENTES', 'PERM_CAD_PRODUTOS'))";
        } else {
            Locale locale2 = Locale.US;
            // When showAll is true and the query is empty, name is "", so both patterns become
            // '%%' and every item of the record matches.
            selection = SqlUtils.concat("idacesso=? and (chave like '%", name,
                    "%' or ds_acesso_item like '%", name, "%')");
        }
        // Returns all columns ordered by the ordem column.
        return new CursorLoader(this, 
                SalesUris.acessosSiteItensUri, new String[] { "*" }, 
                selection, 
                new String[] { String.valueOf(accessSite.idAccess) }, 
                "ordem");
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_acessos_site_itens, menu);
        final SearchView searchView = (SearchView)menu
            .findItem(R.id.search).getActionView();
        searchView.setQueryHint((CharSequence)VMApp.currentApp
            .getString(R.string.descricao));
        searchView.setOnQueryTextListener((SearchView.OnQueryTextListener)this);
        return true;
    }

    @Override public final void onLoadFinished(Loader loader, Object object) {
        final Cursor cursor = (Cursor)object;
        permissionAdapter.swapCursor(cursor);
        // The button becomes visible (0) when the job list is not empty after adding the
        // CAD_ACESSO_SITE_ITENS entry for this record, and gone (8) otherwise.
        final SyncJobList jobList = SyncJobList.createJobList();
        jobList.addQueryParamsWithSuffix("CAD_ACESSO_SITE_ITENS", String.valueOf(accessSite.idAccess));
        final boolean empty = jobList.isEmpty();
        retryButton.setVisibility(empty ? 8 : 0);
    }

    @Override public final void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader is reset, so it no longer reads from it.
        permissionAdapter.swapCursor((Cursor)null);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_simular_acesso_vend:
                final HttpRequest2 request = new HttpRequest2();
                request.activity = this;
                // The simulation request covers the salespeople fetched for the current profile's
                // id. Its menu item is hidden in onPrepareOptionsMenu.
                request.salespeople = Salesperson.getByGroup(CompanyProfile.current().profileId);
                request.simulate = true;
                request.callback = new CacheLoader(this, 20);
                request.execute();
                break;
            case R.id.action_exibir_todos:
                showAll = true;
                reload();
                break;
            default:
        }
        // Returns true for every item, unhandled ones included, so super never sees them.
        return true;
    }

    @Override public final boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        final MenuItem item = menu.findItem(R.id.action_simular_acesso_vend);
        final int blueColor = PdfShareUtils.blueColor;
        // The item is hidden each time the menu is prepared, so it is never shown.
        item.setVisible(false);
        return true;
    }

    public final void reload() {
        // Every reload uses the same loader id, 6.
        LoaderManager2.getInstance(this).initLoader(6, this);
    }

    /**
     * Each keystroke cancels the pending timer and starts a new one with the latest text, so only
     * the text left after a pause reaches ActionCountDownTimer. Returning false keeps the default
     * handling.
     */
    @Override public final boolean onQueryTextChange(String newText) {
        CountDownTimer countDownTimer = searchTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        searchTimer = new ActionCountDownTimer(NONE, this, newText);
        searchTimer.start();
        return false;
    }

    @Override public final boolean onQueryTextSubmit(String query) {
        this.query = query;
        // Submitting also sets showAll, so clearing the search afterwards still lists every item
        // instead of only the four main keys.
        showAll = true;
        reload();
        return false;
    }
}
