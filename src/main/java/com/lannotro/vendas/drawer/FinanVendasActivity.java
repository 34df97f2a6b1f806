/*
 * Shows a sales summary screen for one calendar period: a list of orders plus three totals panels
 * (sales, completed, pending), optionally narrowed to one salesperson, a search query or chip
 * filters. onCreate reads the launch extras, builds the seller menu and the filter chips, then
 * calls reloadData, which hands this activity to the LoaderManager under loader id 0.
 * onCreateLoader turns the current query, active chip filters, selectedSeller and period into SQL
 * where-fragments for an OrderListLoader2, and onLoadFinished binds the returned ReportData to a
 * new adapter and to the totals views. Submitting a search and a data-changed event from
 * ReportConfig both call reloadData. An onResult call with result 2 opens RowActionsSheet for the
 * given order.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ListChangeObserver;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.adapter.ActionClickListener;
import app.adapter.ClickHandler;
import app.adapter.IndexedCallback2;

import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.SalesOrder;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.db.CompanyProfile;

import app.dialog.ConfirmDialogBuilder;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.report.DateFilterClickListener;
import app.report.FilterClickListener;
import app.report.RowListener;
import app.report.FormValues;
import app.report.ReportBuilder4;
import app.report.OrderListLoader2;
import app.report.ReportData;
import app.report.SearchCloseListener;
import app.report.TabClickListener;

import app.sales.callback.CallbackDispatcher;

import app.support.CommonActions;

import app.sync.ChipFilterController;

import app.ui.FlexTotals;
import app.ui.OrderCursorAdapter;

import app.ui2.FilterChipItem;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.FilterSheet;
import app.ui3.ReportHelper;

import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.menutoolbar.MenuItemData;
import com.timqi.sectorprogressview.SectorProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own search listener, loader callbacks and ReportConfig event sink, so the fields
 * below are shared state that onCreateLoader reads at load time rather than parameters passed in.
 */
public class FinanVendasActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, IndexedCallback2, EventSink, LoaderManager.LoaderCallbacks {

    /**
     * Used only as the Log tag in onLoadFinished.
     */
    public final String logTag = this.getClass().getSimpleName();
    public ListView listView;
    /**
     * Last submitted search text. When it is non-empty, onCreateLoader ignores chip filters,
     * seller and period entirely. It starts empty, so the first load uses the period filter.
     */
    public String query = "";
    public TextView monthText;
    /**
     * Built from the "grupo" extra, or from an empty string when the activity starts without
     * "navmode", and handed to the loader as filterState.
     */
    public AccountGroups grupoFilter;
    public OrderCursorAdapter adapter;
    public View monthLeftView;
    public View monthRightView;
    /**
     * Built from the timeinmillis and navmode extras plus the millis_start/millis_end range. It
     * supplies the month label and the yyyy-MM-dd bounds of the default date clause.
     */
    public CalendarPeriod period;

    public final TabClickListener monthNavListener = new TabClickListener(this, 1);
    public SectorProgressView salesBar;
    public SectorProgressView doneBar;
    public SectorProgressView pendingBar;
    public TextView salesValueText;
    public TextView salesCountText;
    public TextView salesPercentText;
    public TextView doneValueText;
    public TextView doneCountText;
    public TextView donePercentText;
    public TextView pendingValueText;
    public TextView pendingCountText;
    public TextView pendingPercentText;
    /**
     * Its activeFilters map supplies ready-made where-fragments, one FormValues.secondValue each,
     * whenever no search query is set.
     */
    public ChipFilterController chipFilters;
    /**
     * These keys are used both to add the chips and to look them up when wiring click listeners,
     * so the two uses must stay identical.
     */
    public final String companyKey = "idempresa";
    public final String deliveryDateKey = "dt_entrega";

    public Salesperson selectedSeller;
    /**
     * Raw list filled in onCreate and cast to ArrayList<Salesperson> when the menu is built.
     */
    public ArrayList sellers;
    public ReportBuilder4 menuToolbar;
    public final TabClickListener sellerSelectListener = new TabClickListener(this, 0);

    /**
     * Preference key prefix. The current team id is appended, so the group-sync warning preference
     * is stored separately for each team.
     */
    public final String groupMsgPrefix = getClass().getSimpleName() + "#msg_grupo_comp";

    public RowActionsSheet rowActionsSheet;
    public static final int NO_NAV_MODE = 0;

    public FinanVendasActivity() {
    }

    @Override
    public final void onResult(int result, Object data) {
        // Only result 2 is handled, and its payload must be an SalesOrder. The listener is set before
        // show() because onCreateView hands it to the sheet's buttons.
        if (result == 2) {

            SalesOrder order = (SalesOrder) data;
            RowActionsSheet sheet = new RowActionsSheet();
            sheet.listener = new ActionClickListener(7, this, order);
            // Kept in a field so that show() reads its tag from the same instance it displays.
            this.rowActionsSheet = sheet;

            this.rowActionsSheet.show(
                    this.getSupportFragmentManager(),
                    this.rowActionsSheet.getTag()
            );
        }
    }

    @Override
    public final void notify(int event, Object... args) {
        // Any other event type is ignored. A data-changed event reloads, which rebuilds the query
        // from the current fields.
        if (event == ReportConfig.EVENT_DATA_CHANGED) {

            this.reloadData();

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.finan_vendas_activity);

        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (this.getSupportActionBar() != null) {

            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        androidx.fragment.app.BackPressCallbacks callback = new androidx.fragment.app.BackPressCallbacks(this, 8);

        getOnBackPressedDispatcher().addCallback(this, callback);

        // Paired with removeListener in onDestroy, which uses the same event id.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_DATA_CHANGED);

        // Defaults used when the intent has no "navmode" extra: no group filter, navigation mode 0
        // and zero timestamps, so the period's range is set to 0..0.
        String initialGroup = "";
        int navMode = 0;
        long timeInMillis = 0L;
        long millisStart = 0L;
        long millisEnd = 0L;

        Bundle extras = this.getIntent().getExtras();

        // Extras are read only when "navmode" is present. The other keys on their own are ignored.
        if (extras != null && extras.containsKey("navmode")) {
            initialGroup = extras.getString("grupo", "");
            navMode = extras.getInt("navmode", 0);
            timeInMillis = extras.getLong("timeinmillis", 0);
            millisStart = extras.getLong("millis_start", 0);
            millisEnd = extras.getLong("millis_end", 0);

            long sellerId = extras.getLong("idvendedor", 0);

            if (sellerId > 0) {
                this.selectedSeller = Salesperson.findById(sellerId);
            }

            // Prev/next navigation is shown only when no explicit range start was passed. With
            // millis_start = 0 the arrows stay visible, and any non-zero start hides them. Without
            // "navmode" the layout's own visibility is kept.
            this.findViewById(R.id.toolbar_nav_prev_next).setVisibility(
                    (millisStart == 0) ? View.VISIBLE : View.GONE
            );
        }

        this.listView = (ListView) this.findViewById(R.id.lv);

        this.monthLeftView = this.findViewById(R.id.img_mes_left);
        this.monthText = this.findViewById(R.id.txt_mes);
        this.monthRightView = this.findViewById(R.id.img_mes_right);
        TextView txt_info_grupo = (TextView) this.findViewById(R.id.txt_info_grupo);

        Salesperson current = Salesperson.getCurrentOrDefault();
        // The group label text is filled in even when the group is empty, and the label is then
        // hidden in that case.
        txt_info_grupo.setText(String.format(this.getString(R.string.sincronizacao_grupo_de_vendas_s), current.groupComposition));
        txt_info_grupo.setVisibility((current.groupComposition.isEmpty()) ? View.GONE : View.VISIBLE);


        ViewCompat.setNestedScrollingEnabled(this.listView, true);


        this.listView.setOnItemClickListener(new RowListener(3));

        // The group filter and period must exist before the month label is set and before
        // reloadData builds the date clause from the period.
        this.grupoFilter = new AccountGroups(initialGroup);
        this.period = new CalendarPeriod(timeInMillis, navMode);
        this.period.setRange(millisStart, millisEnd);
        this.monthLeftView.setOnClickListener(this.monthNavListener);
        this.monthRightView.setOnClickListener(this.monthNavListener);
        this.monthText.setText(this.period.formatLabel());
        this.monthText.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(this.monthNavListener, 11));

        // The Context overload builds the menu toolbar; the Activity one would be the share dialog.
        this.menuToolbar = new ReportBuilder4((Context) this);
        this.menuToolbar.attachView((ViewGroup) this.findViewById(R.id.toolbar_menu), true);

        // Only the active sellers of the current group appear in the menu, after the fixed first
        // entry.
        this.sellers = Salesperson.getActiveOfCurrentGroup();

        // 1. Adiciona o item "Todos"
        this.menuToolbar.addItem(
                new MenuItemData(
                        0,
                        this.getString(R.string.todos),
                        R.drawable.img_avatar_vendedor,
                        null,
                        (this.selectedSeller == null),
                        this.sellerSelectListener
                )
        );

        // 2. Itera por todos os vendedores retornados pelo banco
        for (Salesperson seller : (ArrayList<Salesperson>) this.sellers) {

            // Compara o vendedor com o selectedSeller para ver se ele foi selecionado
            boolean isSelected = (this.selectedSeller != null &&
                    this.selectedSeller.salespersonId == seller.salespersonId);

            // The seller id is narrowed to int for the item id, and the Salesperson object is
            // passed as the item's payload. The first entry uses id 0 with a null payload.
            this.menuToolbar.addItem(
                    new MenuItemData(
                            (int) seller.salespersonId,
                            seller.getTwoLineName(),
                            R.drawable.img_avatar_vendedor,
                            seller,
                            isSelected,
                            this.sellerSelectListener
                    )
            );
        }


        // Called once, after every item has been added.
        this.menuToolbar.renderMenu();

        this.findViewById(R.id.ll_vendas);
        this.findViewById(R.id.ll_efetuadas);
        this.findViewById(R.id.ll_pendentes);

        this.salesBar = (SectorProgressView) this.findViewById(R.id.barVendas);
        this.doneBar = (SectorProgressView) this.findViewById(R.id.barEfetuadas);
        this.pendingBar = (SectorProgressView) this.findViewById(R.id.barPendentes);

        this.salesCountText = (TextView) this.findViewById(R.id.txt_num_vendas);
        this.salesValueText = (TextView) this.findViewById(R.id.txt_vlr_vendas);
        this.doneValueText = (TextView) this.findViewById(R.id.txt_vlr_efetuadas);
        this.pendingValueText = (TextView) this.findViewById(R.id.txt_vlr_pendentes);
        this.doneCountText = (TextView) this.findViewById(R.id.txt_num_efetuadas);
        this.pendingCountText = (TextView) this.findViewById(R.id.txt_num_pendentes);
        this.salesPercentText = (TextView) this.findViewById(R.id.txt_perc_vendas);
        this.donePercentText = (TextView) this.findViewById(R.id.txt_perc_efetuadas);
        this.pendingPercentText = (TextView) this.findViewById(R.id.txt_perc_pendentes);


        this.chipFilters = new ChipFilterController();
        this.chipFilters.attach((ChipGroup) this.findViewById(R.id.chipGroup));
        this.chipFilters.setup();

        // The chip list is rebuilt from empty: a leading CLEAR chip, then the two day shortcuts,
        // the emission-date and delivery-date filters, and the company filter.
        this.chipFilters.clear();
        this.chipFilters.addLeading(new FilterChipItem("CLEAR", getString(R.string.limpar)));
        this.chipFilters.add(new FilterChipItem("HOJE", getString(R.string.hoje)));
        this.chipFilters.add(new FilterChipItem("ONTEM", getString(R.string.ontem)));
        this.chipFilters.add(new FilterChipItem("dt_pedido", getString(R.string.data_de_emissao)));
        this.chipFilters.add(new FilterChipItem(this.deliveryDateKey, getString(R.string.data_entrega)));
        this.chipFilters.add(new FilterChipItem(this.companyKey, getString(R.string.clientes)));

        // Chips are looked up by key below only after build().
        this.chipFilters.build();

        // One dispatcher is shared by the three form-based chips. Each FilterClickListener tells
        // them apart by its last argument: 0 for company, 1 for emission date, 2 for delivery
        // date.
        CallbackDispatcher dispatcher = new CallbackDispatcher(7, this, this);

        this.chipFilters.get(this.companyKey).chip.setOnClickListener(
                new FilterClickListener(this, this, dispatcher, 0)
        );
        this.chipFilters.get("dt_pedido").chip.setOnClickListener(
                new FilterClickListener(this, this, dispatcher, 1)
        );
        this.chipFilters.get(this.deliveryDateKey).chip.setOnClickListener(
                new FilterClickListener(this, this, dispatcher, 2)
        );
        this.chipFilters.get("ONTEM").chip.setOnClickListener(new DateFilterClickListener(this, this, 0));
        this.chipFilters.get("HOJE").chip.setOnClickListener(new DateFilterClickListener(this, this, 1));
        this.chipFilters.get("CLEAR").chip.setOnClickListener(new ClickHandler(this, 5));

        // The first load runs with the state gathered above: the extras-derived period and seller,
        // an empty query and no active chips.
        this.reloadData();

    }

    @Override
    public final Loader onCreateLoader(int idReport, Bundle args) {

        // Holds at most one seller, the selected one.
        ArrayList<Salesperson> sellersToFilter = new ArrayList<>();

        if (this.selectedSeller != null) {
            sellersToFilter.add(this.selectedSeller);
        }


        ArrayList<String> whereStatements = new ArrayList<>();

        if (!TextUtils.isEmpty(this.query)) {
            // The escaped, uppercased text is matched against trade name and both order numbers.
            // Only nome_busca is compared with the transliterated copy.
            String query = SalesUtils.escapeAndUppercase(this.query);
            String queryTransliterated = AppUtils.transliterate(query);

            // A single OR-group across four columns. During a search, no seller or date clause is
            // added.
            whereStatements.add(
                    "( (e.nome_fantasia like \"%" + query + "%\") " +
                            "or (e.nome_busca like \"%" + queryTransliterated + "%\") " +
                            "or (ped.nro_pedido like \"%" + query + "%\") " +
                            "or (ped.nro_pedido_web like \"%" + query + "%\"))"
            );
        } else {

            if (!((HashMap) chipFilters.activeFilters).isEmpty()) {

                for (FormValues formValues : ((HashMap<String, FormValues>) ((HashMap) chipFilters.activeFilters)).values()) {

                    // Each active filter adds its stored fragment unchanged. The seller and period
                    // clauses are skipped in this branch.
                    whereStatements.add(formValues.secondValue);

                }


            } else {

                if (!sellersToFilter.isEmpty()) {
                    ArrayList<String> sellerIds = new ArrayList<>();

                    for (Salesperson seller : sellersToFilter) {
                        sellerIds.add(String.valueOf(seller.salespersonId));
                    }

                    // ifnull maps orders without a seller to 0, so they fall outside any list of
                    // positive ids. For example, seller 12 gives "ifnull(ped.idvendedor, 0) in
                    // (12)".
                    whereStatements.add("ifnull(ped.idvendedor, 0) in (" + TextUtils.join(",", sellerIds) + ")");
                }

                // Compares only the first 10 characters (the date part) of dt_pedido with the
                // period bounds. BETWEEN is inclusive, so an order stamped late on the range's
                // last day still matches because its time part is cut off.
                whereStatements.add("strftime('%Y-%m-%d',  substr(ped.dt_pedido, 1, 10))  between  strftime('%Y-%m-%d','" + this.period.getRangeStart().format("yyyy-MM-dd") + "') " +
                        " and strftime('%Y-%m-%d', '" + this.period.getRangeEnd().format("yyyy-MM-dd") + "')");
            }
        }

        OrderListLoader2 loader = new OrderListLoader2(this);

        loader.filters = new ArrayList<>();

        // Each loader gets its own ReportData. onLoadFinished reads the counts, totals and
        // percentages from the object it receives.
        loader.result = new ReportData();
        loader.delivered = false;


        AccountGroups accountGroups = this.grupoFilter;
        CalendarPeriod calendarPeriod = this.period;
        loader.filterState = accountGroups;
        loader.filterOptions = calendarPeriod;

        // All fragments are handed over in the order built. How they are combined is up to the
        // loader.
        loader.filters.addAll(whereStatements);

        return loader;
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        this.getMenuInflater().inflate(R.menu.menu_finan_vendas, menu);

        // Only submitting a search triggers a reload, through onQueryTextSubmit.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        searchView.setQueryHint(VMApp.currentApp.getString(R.string.cliente_ou_nro_pedido));
        searchView.setOnQueryTextListener(this);

        searchView.setOnCloseListener(
                new SearchCloseListener(this, 5)
        );

        // Both sync items are shown only when PdfShareUtils.isSyncEnabled() is true. An item
        // missing from the menu is skipped.
        MenuItem item = menu.findItem(R.id.action_sincronizar);

        if (item != null) {
            item.setVisible(PdfShareUtils.isSyncEnabled());
        }

        item = menu.findItem(R.id.action_sincronizar_por_data);

        if (item != null) {
            item.setVisible(PdfShareUtils.isSyncEnabled());
        }

        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves the SearchView's default submit handling in place.
        this.query = query;
        this.reloadData();
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing alone never reloads; the query field changes only on submit.
        return false;
    }


    @Override
    public final void onLoadFinished(Loader loader, Object dt) {
        ReportData res = (ReportData) dt;

        if (res != null) {

            OrderCursorAdapter adapter = new OrderCursorAdapter(this);

            adapter.clientCache = new HashMap<>();
            adapter.paymentCache = new HashMap<>();
            adapter.orderCache = new HashMap<>();
            adapter.db = DatabaseHelper.getInstance(this);

            this.adapter = adapter;

            ListChangeObserver observer = new ListChangeObserver(this, 1);
            HashMap fieldValues = res.fieldValues;

            // The observer is registered before the cursor is swapped in.
            adapter.registerDataSetObserver(observer);

            adapter.swapCursor(res.cursor);

            this.listView.setAdapter(adapter);

            // Counts are shown in parentheses; for example, a count of 5 gives "(5)".
            this.salesCountText.setText(String.format(Locale.getDefault(), "(%d)", res.count));
            this.salesValueText.setText(PdfShareUtils.formatCurrency(res.totalAmount));
            this.doneCountText.setText(String.format(Locale.getDefault(), "(%d)", res.columnCount));
            // Completed and pending amounts are shown as absolute values with red styling turned
            // off, so a negative total looks like a positive one.
            this.doneValueText.setText(PdfShareUtils.formatCurrency(Math.abs(res.totalWeight)));
            this.pendingCountText.setText(String.format(Locale.getDefault(), "(%d)", res.sortField));
            this.pendingValueText.setText(PdfShareUtils.formatCurrency(Math.abs(res.averageValue)));

            FlexTotals.setRedIf(this.doneValueText, false);
            FlexTotals.setRedIf(this.pendingValueText, false);

            // The same integer feeds both the sector chart and its percent label.
            this.salesBar.setPercent(res.itemCount);
            this.doneBar.setPercent(res.rowCount);
            this.pendingBar.setPercent(res.pageCount);

            this.salesPercentText.setText(String.valueOf(res.itemCount));
            this.donePercentText.setText(String.valueOf(res.rowCount));
            this.pendingPercentText.setText(String.valueOf(res.pageCount));


            Log.i(this.logTag, "onLoadFinished: ");


        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_sincronizar:

                CommonActions.perform(3);

                androidx.appcompat.app.ActivityCallbacks dialogCallback = new androidx.appcompat.app.ActivityCallbacks(this, 5);

                Salesperson current = Salesperson.getCurrentOrDefault();

                // The group warning is skipped when the current user has no sales group, or when
                // the preference under groupMsgPrefix plus teamId is true.
                boolean omitirAviso =
                        current.groupComposition.isEmpty() ||
                                PdfShareUtils.getPreferenceBoolean(this.groupMsgPrefix + current.teamId, false);

                if (omitirAviso) {
                    dialogCallback.j(null);
                } else {
                    ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(this);

                    ((AlertDialog) confirmDialogBuilder.dialog).setTitle(getString(R.string.info));
                    ((AlertDialog) confirmDialogBuilder.dialog).setIcon(android.R.drawable.ic_dialog_info);
                    confirmDialogBuilder.messageView.setText(
                            String.format(
                                    this.getString(
                                            R.string.o_usuario_atual_s_pertence_ao_grupo_de_vendas_s_somente_ser_o_sincronizadas_as_vendas_deste_grupo_caso_desejar_sincronizar_de_todos_os_vendedores_mude_o_grupo_de_vendas_para_nenhum_no_cadastro_do_vendedor
                                    ),
                                    current.getNameOrDefault().toUpperCase(),
                                    current.groupComposition
                            )
                    );

                    confirmDialogBuilder.checkBox.setText(VMApp.currentApp.getString(R.string.entendi));
                    // The positive button starts disabled, with the "entendi" checkbox shown and
                    // requireConfirmation set.
                    confirmDialogBuilder.positiveButton.setEnabled(false);
                    confirmDialogBuilder.positiveButton.setText(VMApp.currentApp.getString(R.string.sim));
                    confirmDialogBuilder.checkBox.setVisibility(View.VISIBLE);
                    confirmDialogBuilder.requireConfirmation = true;
                    confirmDialogBuilder.listener = new ReportHelper(this, current, dialogCallback, 16, false);
                    confirmDialogBuilder.show();
                }


                break;

            case R.id.action_sincronizar_por_data:

                FilterSheet filterSheet = new FilterSheet(this, 0);
                // The title field carries the dt_pedido column key. It is separate from the
                // visible title set on the next line.
                filterSheet.title = "dt_pedido";

                filterSheet.setTitle(this.getString(R.string.emissao_2));

                filterSheet.enableCancel();
                filterSheet.onOk(new androidx.appcompat.app.ActivityCallbacks(this, 4));
                filterSheet.show();

                break;
            case android.R.id.home:
                this.finish();
                break;
        }

        // Every branch, home included, also passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every reload in this activity goes through here, always with loader id 0 and this activity
     * as the callbacks.
     */
    public final void reloadData() {
        LoaderManager.getInstance(this).b(0, this);
    }

    @Override
    public final void onDestroy() {
        // Unregisters the same event id registered in onCreate, before the superclass teardown.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_DATA_CHANGED);

        super.onDestroy();
    }

    /**
     * Bottom sheet of row actions for one order. listener must be assigned before the sheet is
     * shown, because onCreateView attaches it.
     */
    public static class RowActionsSheet extends BottomSheetDialogFragment {

        public ActionClickListener listener;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(
                    R.layout.activity_finan_vendas_row_sheet,
                    container,
                    false
            );


            // All four action buttons share the one listener.
            int[] btns = new int[]{
                    R.id.btn_alterar,
                    R.id.btn_pagar,
                    R.id.btn_imprimir,
                    R.id.btn_excluir
            };

            for (int btn : btns) {
                view.findViewById(btn).setOnClickListener(this.listener);
            }

            return view;


        }
    }
}
