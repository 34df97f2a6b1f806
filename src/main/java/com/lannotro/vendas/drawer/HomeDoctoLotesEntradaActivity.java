/*
 * Shows the current user's entry lots in an expandable list, with one group per
 * product-and-expiry-date pair, filtered by search text, by filter chips or by the selected
 * calendar period. A loader builds a SQL where clause in onCreateLoader. onLoadFinished turns the
 * cursor rows into products and expiry-date groups, installs a fresh LoteExpandableAdapter and
 * then expands every group by calling back into onResult. The search view, the chips, the period
 * arrows and the menu all change shared fields (query, chip filters, period, adapter.habilitado)
 * and then reload or refresh the list. onResult also opens a product summary sheet when it
 * receives type 2.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.u2_2;
import androidx.fragment.app.n0_2;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.IndexedCallback2;

import app.report.ActionCountDownTimer;
import app.report.ActivityCallbackDispatcher;
import app.report.ClickHandler;
import app.report.EntradaOptionsClickListener;
import app.report.FormValues;
import app.report.LotesChildClickListener;
import app.report.LotesEntradaClickListener;
import app.report.OrderUtils;
import app.report.SuggestionListener;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.sync.ChipFilterController;
import app.sync.CheckedChangeListener;

import app.sales.callback.CallbackDispatcher2;

import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.FilterChipItem;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.ExpandableListPanel;

import app.ui4.EntryGroup;
import app.ui4.LoteExpandableAdapter;

import app.db.CompanyProfile;
import app.db.EventSink;
import app.db.LotItem;
import app.db.Product;
import app.db.RecentSearches;

import app.sync2.SalesUris;

import app.util.AppUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.loader.LoaderManager2;
import app.loader.ReportFileProvider;

import app.util.ConditionList;

import app.collection.CounterHolder;

import app.sql.SqlUtils;

import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeDoctoLotesEntradaActivity extends VMAppCompatActivity implements ReportFileProvider, IndexedCallback2, EventSink, SearchView.OnQueryTextListener {
    /**
     * Shared by the previous and next period arrows. Created in the constructor, so it exists
     * before onCreate wires the views.
     */
    public final androidx.appcompat.app.ScreenClickHandlers clickHandler;
    /**
     * Holds recent searches: submitted queries are saved here and offered back as search view
     * suggestions.
     */
    public final RecentSearches searchHandler;
    /**
     * Registered during construction because activity result launchers must be registered before
     * the activity starts. Used by the new-order menu action.
     */
    public final ActivityResultLauncher resultLauncher;
    /**
     * These four keys name the filter chips that open option lists; findChip in onCreate looks the
     * chips up by the same strings.
     */
    public final String keyProduto = "idmaterial";
    public final String keyLote = "lote";
    public final String keyValidade = "dt_validade";
    public final String keyEmpresa = "idempresa";
    /**
     * Debounce timer for typed search text; only the most recent one is kept, so earlier pending
     * timers can be cancelled.
     */
    public ActionCountDownTimer searchTimer;
    /**
     * Used as the mode index 0 for the chip click listeners.
     */
    public static final int DEFAULT_INT = 0;
    public ChipFilterController chipFilters;
    /**
     * Empty until a search is submitted. While it is non-empty, chip and period filters are
     * ignored in onCreateLoader.
     */
    public String query;
    public ExpandableListView expandableList;
    public TextView monthText;
    public View monthLeftButton;
    public View monthRightButton;
    /**
     * Its range start and end bound the expiry-date condition used when there is no search text
     * and no active chip filter.
     */
    public CalendarPeriod period;
    /**
     * Replaced with a new instance on each load finish, and null before the first load, so menu
     * code checks it for null.
     */
    public LoteExpandableAdapter adapter;

    public HomeDoctoLotesEntradaActivity() {
        this.query = "";
        // The index passed after this activity (20 here, 19 for the period label) selects the
        // behaviour of each shared click handler instance.
        this.clickHandler = new androidx.appcompat.app.ScreenClickHandlers(this, 20);
        this.searchHandler = new RecentSearches(this, 200);
        // Result callback index 1 routes launched activity results back to this activity.
        this.resultLauncher = this.registerForActivityResult(new n0_2(4), new ActivityCallbackDispatcher(this, 1));
    }

    @Override
    public final void onResult(int type, Object obj) {
        // Type 1 carries a Boolean and expands (true) or collapses (false) every group from index
        // 0 up to produtoRepo.count, so it must run after the adapter is set on the list.
        if (type == 1) {
            boolean change = (Boolean) obj;
            for (int i = 0; i < this.adapter.produtoRepo.count; ++i)
                if (change)
                    this.expandableList.expandGroup(i);
                else
                    this.expandableList.collapseGroup(i);
        }
        // Type 2 opens the product-level summary with an empty group list.
        if (type == 2)
            this.showSummaryDialog((Product) obj, true, null);
    }

    @Override
    public final void notify(int objectId, Object... obj) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_docto_itens_activity);
        this.monthLeftButton = findViewById(R.id.img_mes_left);
        this.monthText = findViewById(R.id.txt_mes);
        this.monthRightButton = findViewById(R.id.img_mes_right);
        expandableList = findViewById(R.id.lv);
        // An optional "timeinmillis" extra moves the period to that instant; a missing or
        // non-positive value keeps the period's default alignment.
        Bundle args = this.getIntent().getExtras();
        long time = 0L;
        if (args != null && args.containsKey("timeinmillis"))
            time = args.getLong("timeinmillis");
        new AccountGroups("");
        this.period = new CalendarPeriod(2);
        if (time > 0L)
            this.period.alignTo(time);
        this.period = new CalendarPeriod(2);
        if (time > 0L)
            this.period.alignTo(time);
        // Both arrows share one handler, and the label starts with the period's formatted text.
        TextView label = monthText;
        View left = monthLeftButton;
        View right = monthRightButton;
        androidx.appcompat.app.ScreenClickHandlers handler = this.clickHandler;
        handler.getClass();
        left.setOnClickListener(handler);
        right.setOnClickListener(handler);
        label.setText(((HomeDoctoLotesEntradaActivity) handler.d).period.formatLabel());
        label.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(handler, 19));
        // The call order matters: bind to the view, prepare, reset, add CLEAR first and the
        // remaining chips after it, then build. findChip only works after build.
        this.chipFilters = new ChipFilterController();
        this.chipFilters.bind(findViewById(R.id.chipGroup));
        this.chipFilters.prepare();
        this.chipFilters.reset();
        this.chipFilters.addFirst(new FilterChipItem("CLEAR", this.getString(R.string.limpar)));
        this.chipFilters.add(new FilterChipItem(this.keyProduto, this.getString(R.string.produto)));
        this.chipFilters.add(new FilterChipItem(this.keyLote, this.getString(R.string.lote)));
        this.chipFilters.add(new FilterChipItem("VENCIDOS", this.getString(R.string.vencidos)));
        this.chipFilters.add(new FilterChipItem(this.keyValidade, this.getString(R.string.data_validade)));
        this.chipFilters.add(new FilterChipItem(this.keyEmpresa, this.getString(R.string.fornecedor)));
        this.chipFilters.build();
        // The four option chips share one ClickHandler and differ only by mode index: 0 product, 1
        // lot, 2 expiry date, 3 supplier.
        ClickHandler chipClickHandler = new ClickHandler(this, 11);
        this.chipFilters.findChip(this.keyProduto).chip.setOnClickListener(new EntradaOptionsClickListener(this, this, chipClickHandler, DEFAULT_INT));
        this.chipFilters.findChip(this.keyLote).chip.setOnClickListener(new EntradaOptionsClickListener(this, this, chipClickHandler, 1));
        this.chipFilters.findChip(this.keyValidade).chip.setOnClickListener(new EntradaOptionsClickListener(this, this, chipClickHandler, 2));
        // VENCIDOS (mode 0) and CLEAR (mode 1) use a different listener class with no options
        // handler.
        this.chipFilters.findChip("VENCIDOS").chip.setOnClickListener(new LotesEntradaClickListener(this, DEFAULT_INT));
        this.chipFilters.findChip(this.keyEmpresa).chip.setOnClickListener(new EntradaOptionsClickListener(this, this, chipClickHandler, 3));
        this.chipFilters.findChip("CLEAR").chip.setOnClickListener(new LotesEntradaClickListener(this, 1));
        // The first load runs after the period and chips exist, because onCreateLoader reads both.
        this.loadData();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The user condition is always first, and its single placeholder is bound by selectionArgs
        // below.
        final ArrayList<String> stringConditions = ConditionList.arrayListOf("doc.idusuario=?");
        // The three filter sources never combine: search text wins over chip filters, and chip
        // filters win over the period range.
        if (!TextUtils.isEmpty(query)) {
            // quotes are doubled so the search text cannot break out of the SQL literal
            String search = SalesUtils.trim(query).toString().replace(" ", "%").replace("'", "''");
            // The normalized form is matched only against ds_mat_busca. The raw form is matched
            // against reference, description and barcode.
            String normalizedSearch = AppUtils.normalizeSearch(search);
            // For example, the query "caneta azul" becomes "caneta%azul", which yields conditions
            // such as prod.ds_mat like '%caneta%azul%', so the words match in order with any text
            // between them.
            stringConditions.add(OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("( (prod.referencia like '%", search, "%') or (prod.ds_mat like '%", search, "%') or (prod.ds_mat_busca like '%"), normalizedSearch, "%') or (prod.cod_barras like '%", search, "%') )"));
        } else if (((HashMap) chipFilters.filters).size() > 0) {
            for (FormValues filter : (Collection<FormValues>) ((HashMap) chipFilters.filters).values()) {
                stringConditions.add(filter.secondValue);
            }
        } else {
            // Compares only the date part of dt_validade (its first 10 characters) as epoch
            // seconds against the period's start and end dates, inclusive at both ends.
            stringConditions.add(SqlUtils.concat(" strftime('%s', substr(ite.dt_validade,1,10)) between strftime('%s','", period.getRangeStart().formatPattern("yyyy-MM-dd"), "') and strftime('%s', '", period.getRangeEnd().formatPattern("yyyy-MM-dd"), "')"));
        }
        // Joins all conditions with " and " into one where string.
        String where = SqlBuilder.join(" and ", stringConditions, new StringBuilder(), "\n");
        String[] selectionArgs = new String[]{String.valueOf(CompanyProfile.current().userId)};
        // Returns every column plus iddoclote under the alias in Constants.ID_DOCLOTE.
        String[] projection = new String[]{"*", "iddoclote as " + Constants.ID_DOCLOTE};
        // Latest expiry first. The grouping step re-sorts groups per product, so this order mainly
        // affects the order in which rows are read.
        String sortOrder = "strftime('%s', substr(ite.dt_validade,1,10)) desc";
        return new CursorLoader(this, SalesUris.doctoLotesUri, projection, where, selectionArgs, sortOrder);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_docto_lotes_entrada, menu);
        View actionView = menu.findItem(R.id.search).getActionView();
        SearchView searchView = (SearchView) actionView;
        // Binds the search view to this activity's text callbacks and to the recent-search
        // suggestions.
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.produto_ou_codigo));
        searchView.setOnQueryTextListener(this);
        this.searchHandler.bindSuggestions(searchView);
        searchView.setOnSuggestionListener(new SuggestionListener(this, searchView, 0));
        return true;
    }

    /**
     * Rebuilds everything from scratch on each load: a new adapter, a product map and a two-level
     * grouping by material id, then by expiry time in milliseconds.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // The adapter's lotesRepo is this activity, which lets the adapter and this method reach
        // onResult.
        this.adapter = new LoteExpandableAdapter();
        this.adapter.produtoRepo = new CounterHolder(0);
        this.adapter.inflater = LayoutInflater.from(this);
        this.adapter.lotesRepo = this;
        this.adapter.grupos = new LinkedHashMap<>();
        // Temporary index from material id to a map of expiry millis to lots, used only to build
        // the adapter groups.
        HashMap<Long, HashMap<Long, List<LotItem>>> grupos = new HashMap<>();
        if (cursor != null && cursor.moveToFirst())
            do {
                // Each row is resolved by its iddoclote value. Rows that resolve to null are
                // skipped entirely.
                LotItem lote = u2_2.h(cursor.getLong(cursor.getColumnIndex("iddoclote")), null);
                if (lote != null) {
                    // The first lot of a material fetches its Product and gives it a new photos
                    // list. Later lots of that material reuse the same Product instance, and each
                    // lot is appended to its photos list.
                    if (!this.adapter.produtoRepo.containsKey(lote.materialId)) {
                        this.adapter.produtoRepo.put(lote.materialId, Product.findById(lote.materialId));
                        ((Product) this.adapter.produtoRepo.getOrDefault(lote.materialId, null)).photos = new ArrayList<>();
                    }
                    ((Product) this.adapter.produtoRepo.getOrDefault(lote.materialId, null)).photos.add(lote);
                    // Each lot keeps a reference to its shared product as its header.
                    lote.header = (Product) this.adapter.produtoRepo.getOrDefault(lote.materialId, null);
                    if (!grupos.containsKey(lote.materialId))
                        grupos.put(lote.materialId, new HashMap<>());
                    // Lots group only when their validity instants are equal to the millisecond.
                    // For example, two lots of one product with the same expiry form one group,
                    // and a third lot with a later expiry forms a second group.
                    if (!grupos.get(lote.materialId).containsKey(((Date) lote.validity.value).getTime()))
                        grupos.get(lote.materialId).put(((Date) lote.validity.value).getTime(), new ArrayList<>());
                    grupos.get(lote.materialId).get(((Date) lote.validity.value).getTime()).add(lote);
                }
            } while (cursor.moveToNext());
        // Walks the products in produtoRepo key order, and each key is expected to have an entry
        // in grupos because both were filled in the same loop.
        Iterator<Long> it = this.adapter.produtoRepo.keySet().iterator();

        while (it.hasNext()) {
            Long mat = it.next();
            mat.getClass();
            this.adapter.grupos.put(mat, new ArrayList<>());

            for (Long dt : grupos.get(mat).keySet()) {
                EntryGroup grupo = new EntryGroup();
                grupo.items = new ArrayList<>();
                grupo.items.addAll(grupos.get(mat).get(dt));
                // Totals are reset, then quantity and balance are accumulated over the group's
                // lots with DateValue.sum.
                grupo.totalQuantity = 0.0D;
                grupo.totalBalance = 0.0D;
                for (LotItem i : grupo.items) {
                    grupo.totalQuantity = DateValue.sum(grupo.totalQuantity, i.quantity);
                    grupo.totalBalance = DateValue.sum(grupo.totalBalance, i.balance);
                }
                ((List) this.adapter.grupos.get(mat)).add(grupo);
            }
            // The expiry keys come out of a HashMap in no defined order, so each product's group
            // list is sorted here with comparator 11.
            Collections.sort((List) this.adapter.grupos.get(mat), new com.google.firebase.firestore.model.SharedComparator(11));
        }
        // The adapter must be attached before onResult expands groups. Enabled is set to true, so
        // every group is expanded after each load.
        this.expandableList.setAdapter(this.adapter);
        this.adapter.habilitado = true;
        this.adapter.notifyDataSetChanged();
        if (this.adapter.lotesRepo != null) {
            IndexedCallback2 p = this.adapter.lotesRepo;
            p.onResult(1, this.adapter.habilitado);
        }
        // The child click listener is reattached on every load.
        this.expandableList.setOnChildClickListener(new LotesChildClickListener(this));
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        Log.i("reset", "onLoaderReset");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_nova_venda:
                // A null intent aborts the action and returns false. Otherwise the intent is
                // tagged with tipo_ped "P" and launched for a result.
                Intent pedidoEntradaActivity = PdfShareUtils.openPedidoOrLimit(this);
                if (pedidoEntradaActivity == null)
                    return false;
                pedidoEntradaActivity.putExtra("tipo_ped", "P");
                this.resultLauncher.launch(pedidoEntradaActivity);
                break;
            // Toggles habilitado, refreshes the list, and expands or collapses all groups to
            // match. It does nothing before the first load.
            case R.id.action_ocultar_lotes:
                LoteExpandableAdapter adp = this.adapter;
                if (adp == null)
                    break;
                adp.habilitado = !adp.habilitado;
                this.adapter.notifyDataSetChanged();
                if (this.adapter.lotesRepo != null)
                    this.adapter.lotesRepo.onResult(1, this.adapter.habilitado);
                break;
            // Opens the report action dialog with a limit of 25.
            case R.id.action_print:
                ActionDialog reportDialog = new ActionDialog(this, new CallbackDispatcher2(11, this, this));
                reportDialog.limit = 25;
                reportDialog.show();
                break;
        }
        return true;
    }

    /**
     * The checkbox shows "hide lots" as checked when the adapter is disabled. It is left unchanged
     * before the first load.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (this.adapter != null)
            menu.findItem(R.id.action_ocultar_lotes).setChecked(!this.adapter.habilitado);
        return true;
    }

    /**
     * Each keystroke cancels the pending timer and starts a new one with the current text, so at
     * most one delayed search action is pending at a time.
     */
    @Override
    public final boolean onQueryTextChange(String s) {
        if (searchTimer != null)
            searchTimer.cancel();
        searchTimer = new ActionCountDownTimer(5, this, s);
        searchTimer.start();
        return false;
    }

    /**
     * Submitting stores the query that onCreateLoader reads, records it as a recent search and
     * reloads.
     */
    @Override
    public final boolean onQueryTextSubmit(String s) {
        this.query = s;
        this.searchHandler.saveRecent(s);
        this.loadData();
        return false;
    }

    /**
     * Always uses loader id 0 with this activity as the callbacks.
     */
    public final void loadData() {
        LoaderManager2.from(this).initLoader(0, this);
    }

    /**
     * With nogrp true, any passed groups are replaced by an empty list and the sheet starts
     * expanded, and the product title is used; otherwise the passed groups and the lot title are
     * used.
     */
    public final void showSummaryDialog(Product p, boolean nogrp, ArrayList groups) {
        ExpandableListPanel sheet = new ExpandableListPanel(this);
        sheet.context = this;
        sheet.setLayout(R.layout.app_sheet_prop_docto);
        sheet.sale = p;
        if (nogrp)
            groups = new ArrayList<>();
        sheet.expanded = nogrp;
        sheet.groups = groups;
        // The views are looked up on the sheet's dialog, so the layout must be set before this
        // point.
        final AppCompatDialog sDialog = sheet.dialog;
        sheet.listView = (ExpandableListView) sDialog.findViewById(R.id.lv);
        sheet.emptyView = (TextView) sDialog.findViewById(R.id.txt_sem_dados);
        // The empty-data message starts invisible.
        sheet.emptyView.setVisibility(View.INVISIBLE);
        TextView txtRef = (TextView) sDialog.findViewById(R.id.txt_prod_referencia);
        TextView txtDsMat = (TextView) sDialog.findViewById(R.id.txt_prod_ds_mat);
        TextView txtStock = (TextView) sDialog.findViewById(R.id.txt_prod_estoque);
        txtRef.setText(sheet.sale.reference);
        // The description is underlined and blue to mark it as clickable; clicks go to the sheet's
        // handler 14.
        SpannableString content = new SpannableString(sheet.sale.description);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtDsMat.setText(content);
        txtStock.setText(PdfShareUtils.formatWithPattern("#,###,###.###", sheet.sale.realStock));
        txtDsMat.setOnClickListener(new app.adapter.ClickHandler(sheet, 14));
        RadioButton rbEntradas = (RadioButton) sDialog.findViewById(R.id.rb_entradas);
        RadioButton rbSaidas = (RadioButton) sDialog.findViewById(R.id.rb_saidas);
        // One listener serves both radio buttons. Checking "entradas" after the listeners are
        // attached triggers it for the initial state.
        CheckedChangeListener checkedListener = new CheckedChangeListener(2, sheet, rbSaidas);
        rbEntradas.setOnCheckedChangeListener(checkedListener);
        rbSaidas.setOnCheckedChangeListener(checkedListener);
        rbEntradas.setChecked(true);
        sheet.setTitle(this.getString(nogrp ? R.string.resumo_de_entradas_e_saidas_do_produto : R.string.resumo_de_entradas_e_saidas_do_lote));
        sheet.enableCancel();
        sheet.show();
    }
}
