/*
 * Lists the companies assigned to one wallet, with a search filter, an add action and a retry
 * button for pending wallet sync jobs. onCreate loads the wallet from the idcarteira extra and
 * starts loader 6. onCreateLoader queries the wallet's items joined with company columns, and
 * onLoadFinished binds the cursor, updates the subtitle count and decides whether retry is shown.
 * Adding runs in CarteirasEmpresasAdicionarEmprActivity under request code 100, and its return
 * reloads the list and enqueues the wallet's sync jobs. carteira is read by the loader, the
 * subtitle and both sync checks, so the extra has to be present.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ClickHandler;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.db.Wallet;
import app.engine.StringUtils;
import app.report.ActionCountDownTimer;
import app.report.OrderUtils;
import app.report.SyncJobList;
import app.sync2.SalesUris;
import app.task.CacheLoader;
import app.ui.CursorRowAdapter3;
import app.ui2.Constants;
import app.ui2.SalesUtils;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import java.util.HashMap;
import java.util.Locale;

public class CarteirasEmpresasActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ReportFileProvider, EventSink {

    public static final int NONE = 0;

    public Wallet carteira;

    public CursorRowAdapter3 adapter;

    public ListView listView;
    public View retryButton;
    public androidx.appcompat.app.ActionBar actionBar;

    public String query = "";
    public ActionCountDownTimer searchTimer;

    public CarteirasEmpresasActivity() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carteiras_empresas_activity);

        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);

        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            if ( parameters.containsKey("idcarteira")) {
                long idcarteira = parameters.getLong("idcarteira",0L);
                this.carteira = DatabaseHelper.getInstance(this).findWallet(idcarteira);
                this.actionBar = getSupportActionBar();
                if (this.actionBar != null) {
                    this.actionBar.setTitle(getString(R.string.title_activity_carteiras_clientes));
                }
            }
        }


        // Only COLUMN_DISPLAY is mapped and no target view ids are passed; the adapter's cache,
        // data source and CacheLoader callback are set right after construction, before the list
        // receives the adapter.
        String[] from = { Constants.COLUMN_DISPLAY };

        this.adapter = new CursorRowAdapter3(this, R.layout.row_carteira_empr, null, from, null, 0, 1);
        this.adapter.cache = new HashMap<>();
        this.adapter.dataSource = DatabaseHelper.getDefaultInstance();
        this.adapter.callback = new CacheLoader(this, 29);

        this.listView = (ListView) this.findViewById(R.id.lv);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(this.adapter);

        // botão retry
        this.retryButton = findViewById(R.id.btn_retry);
        // Retry starts hidden and is shown again only by onLoadFinished, when the job list built
        // there is not empty.
        this.retryButton.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new ClickHandler(this, 3));

        LoaderManager2.getInstance(this).restartLoader(6, this);
    }

    @Override
    public void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object rc) {
        // The cursor is used without a null check, so the loader must always deliver one.
        Cursor cursor = (Cursor) rc;

        this.adapter.swapCursor(cursor);
        findViewById(R.id.txt_no_data).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);

        // The subtitle passes the wallet name and the adapter's row count through the s_d_clientes
        // format string, using the default locale.
        if (this.actionBar != null) this.actionBar.setSubtitle(String.format(Locale.getDefault(), getString(R.string.s_d_clientes), this.carteira.walletName, this.adapter.getCount()));

        SyncJobList list = SyncJobList.createJobList();
        // The job list is given the wallet id under CAD_CARTEIRA_EMPR; a non-empty list shows
        // retry and an empty one hides it.
        list.addQueryParamsWithSuffix("CAD_CARTEIRA_EMPR", String.valueOf(carteira.id));
        boolean isEmpty = list.isEmpty();

        this.retryButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.swapCursor(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_carteiras_empresas, menu);

        // Obtenha o MenuItem e a SearchView
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        String title = VMApp.currentApp.getString(R.string.cliente_ou_codigo);
        searchView.setQueryHint(title);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add:
                // The add screen opens only when PERM_CAD_CARTEIRA is not blocked; every item,
                // handled or not, is reported as consumed.
                boolean blocked = SalesUtils.checkAccessBlocked(this, "PERM_CAD_CARTEIRA");
                if ( !blocked) {
                    Intent server = new Intent(this, CarteirasEmpresasAdicionarEmprActivity.class);
                    server.putExtra("idcarteira", carteira.id);
                    // Request code 100 is what onActivityResult matches to reload after adding.
                    startActivityForResult(server, 100);
                }

                break;
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        this.query = newText;
        LoaderManager2.getInstance(this).restartLoader(6, this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (this.searchTimer != null) this.searchTimer.cancel();
        this.searchTimer = new ActionCountDownTimer(3, this, newText);
        this.searchTimer.start();
        return false;
    }

    @Override
    public void notify(int event, Object... params) {
        if (event == ReportConfig.EVENT_ID_H) {
            LoaderManager2.getInstance(this).restartLoader(6, this);
        }
    }

    public Loader onCreateLoader(int id, Bundle args) {
        long idcarteira = this.carteira.id;
        String query = SalesUtils.escapeSqlString(this.query);

        // As in the cart items list, spaces become % and an empty query yields '%%'; the wallet id
        // is bound through ?, referencia and nome use the escaped text, and nome_busca uses its
        // transliterated form.
        query = query.toString().replace(" ", "%");
        String queryfilteredAccents = AppUtils.transliterate(query.toString());
        Locale locale = Locale.US;
        // Define a query
        String clause =
                StringUtils.appendPairAndBuild(
                        OrderUtils.newStringBuilderFrom(
                                " ite.idcarteira = ? and (e.referencia like '%", query, "%' or e.nome like '%", query, "%' or e.nome_busca like '%"), queryfilteredAccents, "%') \n");
                // idcarteiraitem is exposed under _id; no sort order is passed, which leaves row
                // order to the provider.
                String[] projection =
                        {"ite.*", "ite.idcarteiraitem as _id", "e.referencia", "e.nome", "e.nome_busca"};

                return new CursorLoader(this, SalesUris.carteirasEmpresasUri, projection, clause, new String[]{String.valueOf(idcarteira)}, null);

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // This runs for request code 100 whatever the result code is, so a cancelled add
                // screen also reloads the list and checks sync.
                LoaderManager2.getInstance(this).restartLoader(6, this);
                // testa o sincronismo
                SyncJobList list = SyncJobList.createJobList();
                // Unlike onLoadFinished, which calls addQueryParamsWithSuffix, this builds the
                // list with addQueryParams before enqueueIfPending.
                list.addQueryParams("CAD_CARTEIRA_EMPR", String.valueOf(carteira.id));
                list.enqueueIfPending();

                break;
        }
    }
}
