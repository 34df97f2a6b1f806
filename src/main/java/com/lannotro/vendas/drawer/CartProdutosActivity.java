/*
 * Shows the items of one cart, with the customer and cart total in the action bar subtitle, and
 * filters them by a search text. onCreate loads the cart named by the idcart extra, sets up the
 * list and starts loader 6. onCreateLoader builds a CursorLoader over the cart items, and
 * onLoadFinished swaps its cursor into the adapter. Search submits and the EVENT_ID_H notification
 * restart the same loader, and onCreateLoader reads cart, so the idcart extra has to be present.
 */
package com.lannotro.vendas.drawer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.db.Cart;
import app.db.CartItem;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.ReportConfig;
import app.engine.StringUtils;
import app.report.ActionCountDownTimer;
import app.report.RowListener;
import app.report.OrderUtils;
import app.sync2.SalesUris;
import app.ui.JobCartListAdapter;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import java.util.Locale;

public class CartProdutosActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, ReportFileProvider, EventSink {

    public JobCartListAdapter adapter;
    public ListView listView;

    public String query = "";
    public ActionCountDownTimer searchTimer;
    public TextView emptyView;
    public Cart cart;

    public CartProdutosActivity() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_produtos_activity);

        CartItem.createTable(DatabaseHelper.getDefaultInstance(), DatabaseHelper.getDefaultInstance().getReadableDatabase());

        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_H);

        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            if ( parameters.containsKey("idcart")) {
                this.cart = Cart.findById(parameters.getLong("idcart",0L));
                androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // The customer is fetched only when an action bar exists, since it is used
                    // here only for the subtitle.
                    this.cart.customer = Company.findById(this.cart.companyId);
                    actionBar.show();
                    actionBar.setTitle(getString(R.string.title_activity_cart_produtos));

                    // A blank Company stands in when no customer is found, so displayName and
                    // sidEmpresa can still be read; the name is cut by truncateWithEllipsis at 25.
                    String nomeEmpresa = PdfShareUtils.truncateWithEllipsis(25, (this.cart.customer == null ? new Company() : this.cart.customer).displayName());
                    // The subtitle reads code, space, name, space, then the cart total formatted
                    // as currency.
                    nomeEmpresa = OrderUtils.concatFive((this.cart.customer == null ? new Company() : this.cart.customer).sidEmpresa, " ", nomeEmpresa, " ", PdfShareUtils.formatCurrency(this.cart.totalValue));
                    actionBar.setSubtitle(nomeEmpresa);
                }
            }
        }

        this.adapter = new JobCartListAdapter(this);
        this.emptyView = (TextView) this.findViewById(R.id.txt_sem_dados);

        View rl = this.findViewById(R.id.rlpnlOpcoes);
            rl.setVisibility(View.GONE);


        this.listView = (ListView) this.findViewById(R.id.lv);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new RowListener(1));

        LoaderManager2.getInstance(this).restartLoader(6, this);
    }

    @Override
    public void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        this.adapter.swapCursor((Cursor) cursor);
        // A null cursor leaves the empty-state text as it was; otherwise that text shows only for
        // zero rows.
        if (cursor != null && this.emptyView != null) {
            this.emptyView.setVisibility(((Cursor) cursor).getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.swapCursor(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cart_produtos, menu);

        // Obtenha o MenuItem e a SearchView
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        String title = VMApp.currentApp.getString(R.string.produto_ou_codigo);
        searchView.setQueryHint(title);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem i = menu.findItem(R.id.action_tab_item_importar_tab);
        if ( i != null ) {
            // The import item is shown only when the company profile has no attachments.
            i.setVisible(!CompanyProfile.current().hasAttachments());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.query = query;
        // Submitting stores the text and restarts loader 6 at once.
        LoaderManager2.getInstance(this).restartLoader(6, this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (this.searchTimer != null) this.searchTimer.cancel();
        // Same cancel-then-start pattern as the other lists, here with timer mode 2.
        this.searchTimer = new ActionCountDownTimer(2, this, newText);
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
        long idcart = this.cart.cartId;
        String query = SalesUtils.escapeSqlString(this.query);
        // The adapter keeps the escaped text with its spaces intact, because it is set before
        // spaces are turned into wildcards.
        this.adapter.auxData = query;

        // Spaces become %, so caneta azul is matched as caneta%azul, meaning both words in that
        // order with anything between; an empty query gives '%%', which matches any non-null
        // value.
        query = query.toString().replace(" ", "%");
        String queryfilteredAccents = AppUtils.transliterate(query.toString());
        Locale locale = Locale.US;
        // Define a query
        String clause =
                StringUtils.appendPairAndBuild(
                        OrderUtils.newStringBuilderFrom(
                                " ite.idcart = ? and (p.referencia like '%", query, "%' or p.ds_mat like '%", query, "%' or p.ds_mat_busca like '%"), queryfilteredAccents, "%') \n");
                // The _id alias on idcartitem follows the Android cursor adapter convention for
                // row ids.
                String[] projection =
                        {"ite.*", "ite.idcartitem as _id", "p.referencia", "p.ds_mat", "p.ds_mat_busca", "p.preco_venda"};

        // Rows come newest web id first through idcartitem_web desc.
        return new CursorLoader(this, SalesUris.cartProdutosUri, projection, clause, new String[]{String.valueOf(idcart)}, "idcartitem_web desc");

    }
}
