/*
 * Lists purchased product items for the current user, filtered by a submitted search, by selected
 * filter chips, or by a month period, in that order of precedence. The onCreate method sets up the
 * period, which can be aligned to a "timeinmillis" extra, then the chips, and calls reloadList.
 * reloadList asks LoaderManager2 for loader 0, and onCreateLoader builds the SQL WHERE clause from
 * searchQuery, filterChips and period. onLoadFinished sums quantity, total value and cost over the
 * rows, fills the summary views and binds a fresh CompraProdutoAdapter. Text changes are debounced
 * through an ActionCountDownTimer. A submitted query is saved as a recent search and reloads the
 * list.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.ClickHandler;
import app.engine.ActionDialog;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.RecentSearches;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.ActionCountDownTimer;
import app.report.ComprasFilterClickListener;
import app.report.ComprasResultCallback;
import app.report.FormValues;
import app.report.MultiActionClickListener;
import app.report.OrderUtils;
import app.report.SuggestionListener;
import app.sales.callback.CallbackDispatcher;
import app.sync.ChipFilterController;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.FilterChipItem;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui4.CompraProdutoAdapter;
import app.util.AppUtils;

import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.util.ConditionList;

import app.sql.SqlUtils;

import app.util.SqlBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class HomeLstComprasActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, ReportFileProvider, EventSink {

    /**
     * Used as the default timestamp when the intent carries no "timeinmillis" extra.
     */
    public static final int DEFAULT_ZERO = 0;
    /**
     * These keys name the three filter chips. onCreate adds the chips under them and looks them up
     * again with findChip to attach listeners, so both uses must match.
     */
    public final String productKey = "idmaterial";
    public final String expiryKey = "dt_validade";
    public final String companyKey = "idempresa";
    /**
     * Set only by onQueryTextSubmit. When non-empty it overrides both the chip filters and the
     * period in onCreateLoader.
     */
    public String searchQuery = "";
    /**
     * At most one timer is pending. Each text change cancels the previous one before starting a
     * new one.
     */
    public ActionCountDownTimer searchTimer;
    public ChipFilterController filterChips;
    public CalendarPeriod period;
    public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 2);
    public final RecentSearches suggestionHelper = new RecentSearches(this, 200);
    public TextView monthLabel;
    public View leftArrow;
    public View rightArrow;
    public ListView listView;
    public CompraProdutoAdapter adapter;
    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, which
     * registerForActivityResult requires. Results go to a ComprasResultCallback.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new n0_2(4), new ComprasResultCallback(this));

    /**
     * Events delivered through EventSink are ignored by this screen.
     */
    @Override
    public final void notify(int eventId, Object... items) {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_compras_activity);
        this.leftArrow = findViewById(R.id.img_mes_left);
        this.monthLabel = (TextView) findViewById(R.id.txt_mes);
        this.rightArrow = findViewById(R.id.img_mes_right);
        this.listView = (ListView) findViewById(R.id.lv);
        Bundle intentExtras = getIntent().getExtras();
        long date = DEFAULT_ZERO;

        // The extra is optional. date stays 0 when it is missing, and only a positive value aligns
        // the period.
        if ((intentExtras != null) && (intentExtras.containsKey("timeinmillis"))) {
            date = intentExtras.getLong("timeinmillis");
        }

        new AccountGroups("");
        this.period = new CalendarPeriod(2);
        if (date > 0L) {
            this.period.alignTo(date);
        }

        CalendarPeriod period = new CalendarPeriod(2);
        this.period = period;
        if (date > 0L) {
            period.alignTo(date);
        }

        final TextView monthLabel = this.monthLabel;
        final View leftArrow = this.leftArrow;
        final View rightArrow = this.rightArrow;
        final MultiActionClickListener monthClickListener = this.monthClickListener;
        monthClickListener.getClass();
        leftArrow.setOnClickListener(monthClickListener);
        rightArrow.setOnClickListener(monthClickListener);
        monthLabel.setText(((HomeLstComprasActivity) monthClickListener.target).period.formatLabel());
        monthLabel.setOnClickListener(new MultiActionClickListener(monthClickListener, 1));

        this.filterChips = new ChipFilterController();
        ChipFilterController chipController = filterChips;
        ChipGroup chipGroup = findViewById(R.id.chipGroup);
        chipController.attachTo(chipGroup);
        this.filterChips.setUpChips();
        this.filterChips.restoreState();
        final ChipFilterController filterChips = this.filterChips;
        String limpar = getString(R.string.limpar);
        // The clear chip is keyed by the literal "CLEAR", and the same literal is used below to
        // attach its click handler.
        FilterChipItem clearChip = new FilterChipItem("CLEAR", limpar);
        filterChips.addClearChip(clearChip);
        final ChipFilterController filterChips2 = this.filterChips;
        String produto = getString(R.string.produto);
        FilterChipItem productChip = new FilterChipItem(productKey, produto);
        filterChips2.addChip(productChip);
        final ChipFilterController filterChips3 = this.filterChips;
        String dataCompra = getString(R.string.data_da_compra);
        FilterChipItem dataChip = new FilterChipItem(expiryKey, dataCompra);
        filterChips3.addChip(dataChip);
        final ChipFilterController filterChips4 = this.filterChips;
        String fornecedor = getString(R.string.fornecedor);
        FilterChipItem fornecedorChip = new FilterChipItem(companyKey, fornecedor);
        filterChips4.addChip(fornecedorChip);
        // Runs after all four chips have been added.
        this.filterChips.updateVisibility();
        // One result callback is shared by the three filter listeners. The codes 0, 1 and 2 match
        // the product, date and supplier chips they are attached to.
        ComprasResultCallback resultCallback = new ComprasResultCallback(this);

        ComprasFilterClickListener productClick = new ComprasFilterClickListener(this, this, resultCallback, 0);
        this.filterChips.findChip(productKey).chip.setOnClickListener(productClick);
        ComprasFilterClickListener dateClick = new ComprasFilterClickListener(this, this, resultCallback, 1);
        this.filterChips.findChip(expiryKey).chip.setOnClickListener(dateClick);
        ComprasFilterClickListener fornecedorClick = new ComprasFilterClickListener(this, this, resultCallback, 2);
        this.filterChips.findChip(companyKey).chip.setOnClickListener(fornecedorClick);
        ClickHandler clearClick = new ClickHandler(this, 6);
        this.filterChips.findChip("CLEAR").chip.setOnClickListener(clearClick);
        // Called last because onCreateLoader reads filterChips and period, and both are only ready
        // at this point.
        this.reloadList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_compras, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)searchMenuItem.getActionView();
        String produtoOuCodigo = VMApp.currentApp.getString(R.string.produto_ou_codigo);
        searchView.setQueryHint(produtoOuCodigo);
        searchView.setOnQueryTextListener(this);
        // Suggestions come from the RecentSearches helper, and picking one goes through a
        // SuggestionListener that also gets the SearchView.
        this.suggestionHelper.bindSuggestions(searchView);
        searchView.setOnSuggestionListener(new SuggestionListener(this, searchView, 1));
        return true;
    }

    /**
     * The doc.idusuario=? condition is always present, and exactly one of three branches adds the
     * rest. Search example: "abc def" is escaped and becomes "abc%def". That pattern is matched as
     * '%abc%def%' against referencia, ds_mat and cod_barras, while ds_mat_busca is matched against
     * the transliterated form.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {

        ArrayList whereClause = ConditionList.create("doc.idusuario=?");
        if (!TextUtils.isEmpty(this.searchQuery)) {
            String escaped = SalesUtils.escapeSqlString(this.searchQuery).toString();
            String escaped2 = escaped.replace(" ", "%");
            String transliterated = AppUtils.transliterate(escaped2.toString());
            StringBuilder condition = OrderUtils.newStringBuilderFrom("( (prod.referencia like '%", escaped2, "%') or (prod.ds_mat like '%", escaped2,
                    "%') or (prod.ds_mat_busca like '%");
            String condition2 = OrderUtils.appendAll(condition, transliterated, "%') or (prod.cod_barras like '%", escaped2, "%') )");
            whereClause.add(condition2);
        } else if (((HashMap) this.filterChips.selectedChips).size() > 0) {
            for (FormValues chip : (Collection<FormValues>) ((HashMap) this.filterChips.selectedChips).values()) {
                String columnName = chip.secondValue;
                whereClause.add(columnName);
            }
        } else {
            // With no search and no chips, rows are kept whose dt_emissao date part (the first 10
            // characters), converted to Unix seconds, falls between the period's start and end
            // days.
            String start = this.period.getRangeStart().formatPattern("yyyy-MM-dd");
            String end = this.period.getRangeEnd().formatPattern("yyyy-MM-dd");
            String choose = SqlUtils.between(" strftime('%s', substr(doc.dt_emissao,1,10)) between strftime('%s','", start, "') and strftime('%s', '", end, "')");
            whereClause.add(choose);
        }

        // All conditions are joined with " and ", so every one must hold.
        String where = SqlBuilder.join(" and ", whereClause, new StringBuilder(), "\n");
        String docs = "doc.numero, doc.dt_emissao, doc.idempresa, ite.*, prod.*";
        // iddocitem is exposed under Constants.ID_COLUMN as the row id of each item.
        String iditem = "iddocitem as " + Constants.ID_COLUMN;
        String[] projection = new String[] {docs, iditem};

        // The single selection argument binds doc.idusuario to the current profile's user id. Rows
        // are sorted newest emission date first.
        return new CursorLoader(this, SalesUris.doctoProdutosUri, projection, where, new String[]{String.valueOf(CompanyProfile.current().userId)}, "strftime('%s', substr(doc.dt_emissao,1,10)) desc");
    }

    /**
     * Worked example: rows (qtde 2, unit cost 1.5, total 4) and (qtde 3, unit cost 2, total 7)
     * give quantity 5, total 11 and cost 2*1.5 + 3*2 = 9. BigDecimal.valueOf goes through
     * Double.toString, so the sums add the decimal forms shown for each double.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object dataObject) {
        Cursor cur = (Cursor) dataObject;
        BigDecimal itens = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal custos = BigDecimal.ZERO;

        if (cur.moveToFirst()) {
            do {
                int index1 = cur.getColumnIndex("qtde");
                double doubleQtde = cur.getDouble(index1);
                BigDecimal compra = BigDecimal.valueOf(doubleQtde);
                itens = itens.add(compra);

                int index2 = cur.getColumnIndex("vlr_total");
                double doubleTotal = cur.getDouble(index2);
                BigDecimal vlrTotal = BigDecimal.valueOf(doubleTotal);
                total = total.add(vlrTotal);

                int index3 = cur.getColumnIndex("vlr_custo_unit");
                double doubleCusto = cur.getDouble(index3);
                BigDecimal unitCusto = BigDecimal.valueOf(doubleCusto);
                BigDecimal custo = unitCusto.multiply(compra);
                custos = custos.add(custo);
            } while (cur.moveToNext());
        }

        // The items figure is the number of rows. It is not the summed quantity, which goes to the
        // next view.
        final int count = cur.getCount();
        final TextView itensComprados = (TextView) findViewById(R.id.txt_compras_qtde_itens);
        final String countString = String.valueOf(count);
        itensComprados.setText(countString);

        final TextView quantidadeComprada = (TextView) findViewById(R.id.txt_compras_qtde_comprada);
        double totalQtde = itens.doubleValue();
        int decimalPlaces = PdfShareUtils.countDecimalPlaces(itens.doubleValue());
        final String stringQtde = PdfShareUtils.formatNumber(decimalPlaces, totalQtde);
        quantidadeComprada.setText(stringQtde);

        final TextView valorTotal = (TextView) findViewById(R.id.txt_compras_vlr_total);
        double currencyTotal = total.doubleValue();
        final String stringTotal = PdfShareUtils.formatCurrency(currencyTotal);
        valorTotal.setText(stringTotal);

        final TextView custosTotais = (TextView) findViewById(R.id.txt_compras_totais_vlr_custos);
        double currencyCustos = custos.doubleValue();
        final String stringCustos = PdfShareUtils.formatCurrency(currencyCustos);
        custosTotais.setText(stringCustos);

        // A new adapter with empty lookup maps is built on every load and replaces the ListView's
        // previous adapter.
        adapter = new CompraProdutoAdapter(this);
        adapter.usuarios = new HashMap();
        adapter.empresas = new HashMap();
        adapter.grupos = new HashMap();
        adapter.itens = new HashMap();
        adapter.dados = DatabaseHelper.getDefaultInstance();
        adapter.inflater = LayoutInflater.from(this);

        adapter.swapCursor(cur);
        adapter.notifyDataSetInvalidated();
        listView.setAdapter(adapter);

        final View doctoNoData = findViewById(R.id.txt_docto_no_data);
        final int noData;
        // INVISIBLE hides the no-data view but keeps its layout space, whereas VISIBLE shows it
        // only when the cursor has no rows.
        if (cur.getCount() == 0) {
            noData = View.VISIBLE;
        } else {
            noData = View.INVISIBLE;
        }

        doctoNoData.setVisibility(noData);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    /**
     * The method returns false only when no order intent is available. Every other path returns
     * true, including unmatched ids, without calling super.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_nova_venda:
                Intent intent = PdfShareUtils.openPedidoOrLimit(this);
                if (intent == null) {
                    return false;
                }
                intent.putExtra("tipo_ped", "P");
                // Launching through resultLauncher routes the result to ComprasResultCallback.
                resultLauncher.launch(intent);
                break;
            case R.id.action_print:
                CallbackDispatcher callbackDispatcher = new CallbackDispatcher(16, this, this);
                ActionDialog actionDialog = new ActionDialog(this, callbackDispatcher);
                // The dialog gets request code 121 and a CallbackDispatcher that holds this
                // activity both as context and as report file provider.
                actionDialog.requestCode = 121;
                actionDialog.show();
        }

        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {

        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }

        // Each keystroke restarts the countdown with the latest text, so only the final text's
        // timer stays pending.
        this.searchTimer = new ActionCountDownTimer(7, this, newText);
        this.searchTimer.start();
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.searchQuery = query;
        // The query is stored as a recent search before the reload.
        this.suggestionHelper.saveRecent(query);
        this.reloadList();
        return false;
    }

    /**
     * Every reload uses loader id 0 with this activity as callbacks. onCreateLoader then sees
     * searchQuery, filterChips and period as they stand at that moment.
     */
    public final void reloadList() {
        LoaderManager2 loaderManager = LoaderManager2.getInstance(this);
        loaderManager.initLoader(0, this);
    }
}
