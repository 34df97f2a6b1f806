/*
 * Shows sales totals grouped by product for a chosen period, with optional filters and a product
 * search. onCreate wires the period navigator, a filter panel whose first child is the add-filter
 * button, and an adapter that gets the profit-permission flag, then triggers the first load.
 * reloadData rebuilds the filters map from the panel's other buttons, or from the period when none
 * applies, and runs ProductSalesTask, which is handed this activity. The three show*Dialog methods
 * collect a filter value and pass the clicked MenuButtonView to a callback object along with this
 * activity.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.dialog.DialogHolder;
import app.engine.HttpRequest2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.home.HomeMenu;
import app.db.CompanyProfile;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiActionClickListener;
import app.report.ProductSalesTask;
import app.report.SortClickListener;
import app.report.SpreadsheetHandler;
import app.report.VendasProdutoMenuListener;
import app.sales.callback.CallbackDispatcher;
import app.sales.callback.DispatchCallback;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui4.SalesByProductAdapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeLstVendasPorProdutoFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public ListView listView;
    public FlowLayout filterPanel;
    /**
     * Cleared and refilled on every reloadData: keys are filter button hint texts and values their
     * escaped subtitles, or the DT_PEDIDO_INI/DT_PEDIDO_FIM period bounds when no button has a
     * value.
     */
    public final HashMap filters = new HashMap();
    /**
     * Set only by search submit, true exactly when the submitted text is non-empty; any later edit
     * resets it to false.
     */
    public boolean hasQueryFilter = false;
    public String queryText = "";
    public boolean canViewProfit;
    public CalendarPeriod period;
    public TextView monthText;
    public View monthLeft;
    public View monthRight;
    public SalesByProductAdapter adapter;
    /**
     * Shared by both month arrows; the month label gets a separate MultiActionClickListener built
     * around this one with code 17.
     */
    public final MultiActionClickListener monthNavListener = new MultiActionClickListener(this, 18);
    public final VendasProdutoMenuListener menuListener6 = new VendasProdutoMenuListener(this, 6);
    public final VendasProdutoMenuListener menuListener7 = new VendasProdutoMenuListener(this, 7);
    public final VendasProdutoMenuListener menuListener8 = new VendasProdutoMenuListener(this, 8);
    public final VendasProdutoMenuListener menuListener9 = new VendasProdutoMenuListener(this, 9);
    public final VendasProdutoMenuListener menuListener10 = new VendasProdutoMenuListener(this, 10);
    public final VendasProdutoMenuListener menuListener0 = new VendasProdutoMenuListener(this, 0);
    public final VendasProdutoMenuListener menuListener1 = new VendasProdutoMenuListener(this, 1);
    public final VendasProdutoMenuListener menuListener2 = new VendasProdutoMenuListener(this, 2);
    public final VendasProdutoMenuListener menuListener3 = new VendasProdutoMenuListener(this, 3);
    public final VendasProdutoMenuListener menuListener4 = new VendasProdutoMenuListener(this, 4);
    public final VendasProdutoMenuListener menuListener5 = new VendasProdutoMenuListener(this, 5);
    public static final int defaultCode = 0;

    /**
     * Both sort fields are read from saved preferences at startup and read again just before the
     * sort dialog opens, so the dialog starts from the stored choice.
     */
    public int sortOrder;
    public int sortDirection;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_vendas_por_produto_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Back presses are routed to FinishOnBackCallback instead of the default handling.
        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 21));
        this.monthLeft = findViewById(R.id.img_mes_left);
        this.monthText = (TextView) findViewById(R.id.txt_mes);
        this.monthRight = findViewById(R.id.img_mes_right);
        this.filterPanel = (FlowLayout) findViewById(R.id.flowPanel);
        // The panel is empty at this point, so this button gets the filter icon and becomes child
        // 0, which reloadData skips.
        MenuButtonView filterMenuButton = addFilterButton();
        filterMenuButton.setButtonText(getString(R.string.filtrar));
        filterMenuButton.inflateMenu(R.menu.popup_add_filtro_vendas_por_produto);
        filterMenuButton.listener = this.menuListener6;
        // The permission result is handed to the adapter, which receives it at construction.
        this.canViewProfit = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
        this.adapter = new SalesByProductAdapter(this, this.canViewProfit);
        ListView listView = (ListView) findViewById(R.id.lvVendasPorProdutos);
        this.listView = listView;
        // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row is checked at a time.
        listView.setChoiceMode(1);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 15));
        this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_prod_vend");
        this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_prod_vend");
        new AccountGroups("");
        this.period = new CalendarPeriod(2);
        this.monthLeft.setOnClickListener(this.monthNavListener);
        this.monthRight.setOnClickListener(this.monthNavListener);
        // Labels the month text with the starting period before the first load.
        this.monthText.setText(this.period.formatLabel());
        this.monthText.setOnClickListener(new MultiActionClickListener(this.monthNavListener, 17));
        reloadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_vendas_por_produto, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.context.getString(R.string.produto_ou_codigo));
        searchView.setOnQueryTextListener(this);
        SalesUtils.adjustSearchViewWidth(searchView);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home case returns directly; the other cases break and still fall through to the
        // superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_design_report_produtos_vendidos:
                Intent intent = new Intent(getApplicationContext(), DesignReportActivity.class);
                intent.putExtra("report_code", "4");
                startActivity(intent);
                break;
            case R.id.action_imprimir_produtos_vendidos:
                // Copies every row the adapter currently holds, so the printed output matches the
                // list as filtered and searched right now.
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    arrayList.add(this.adapter.getSaleAt(i));
                }
                ActionDialog actionDialog = new ActionDialog(this, new SpreadsheetHandler(this, arrayList, this, 7));
                actionDialog.flags = 255;
                actionDialog.display();
                break;
            case R.id.action_ordenar_produtos_vendidos:
                this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_prod_vend");
                this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_prod_vend");
                // The seven sort labels are passed to HomeMenu in this order together with the
                // stored sortOrder and sortDirection.
                String[] TIPO = {VMApp.context.getString(R.string.codigo), VMApp.context.getString(R.string.descricao), VMApp.context.getString(R.string.qtde_vendida), VMApp.context.getString(R.string.vlr_custo), VMApp.context.getString(R.string.vlr_lucro), VMApp.context.getString(R.string.vlr_comissao), VMApp.context.getString(R.string.vlr_venda)};
                final HomeMenu generalMenu = new HomeMenu(this, TIPO, this.sortOrder, this.sortDirection);
                String string = VMApp.context.getString(R.string.ordenacao);
                // HomeMenu exposes its AlertDialog.Builder through the extra field, so it is cast
                // back to set the title.
                AlertDialog.Builder builder = (AlertDialog.Builder) generalMenu.extra;
                builder.setTitle(string);

                // SortClickListener receives the user's sort selection once the dialog is
                // confirmed.
                generalMenu.primary = new SortClickListener(this, 6);
                generalMenu.showMultiChoiceDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.queryText = query;
        this.hasQueryFilter = query.length() > 0;
        reloadData();
        // Returning false leaves SearchView's own submit handling in place.
        return false;
    }

    // Any edit clears the applied search until it is submitted again
    @Override
    public final boolean onQueryTextChange(String query) {
        this.queryText = "";
        // Always false, since the empty string has length 0.
        this.hasQueryFilter = "".length() > 0;
        // Runs on every keystroke, so each edit starts a new ProductSalesTask with no search
        // applied.
        reloadData();
        return false;
    }

    /**
     * New buttons go to the end of the panel; the first gets the filter icon and later ones the
     * overflow icon, and the caller sets text, menu and listener on the returned view.
     */
    public final MenuButtonView addFilterButton() {
        MenuButtonView menuButtonView = new MenuButtonView(this);
        if (this.filterPanel.getChildCount() == 0) {
            menuButtonView.setImageResurce(getResources().getDrawable(R.drawable.img_filtro));
        } else {
            menuButtonView.setImageResurce(getResources().getDrawable(R.drawable.menu_overflow));
        }
        this.filterPanel.addView(menuButtonView);
        return menuButtonView;
    }

    /**
     * Reloads right away so the filters map no longer contains the removed button's value.
     */
    public final void removeFilterButton(View view) {
        this.filterPanel.removeView(view);
        reloadData();
    }

    public final void reloadData() {
        this.filters.clear();
        // Child 0 is the "add filter" button; the rest are active filters
        for (int i = 1; i < this.filterPanel.getChildCount(); i++) {
            MenuButtonView filterButton = (MenuButtonView) this.filterPanel.getChildAt(i);
            // A button whose subtitle is still empty has no value yet and adds nothing to the map.
            if (!filterButton.getSubtitleText().equals("")) {
                this.filters.put(filterButton.getHintText(), SalesUtils.escapeSqlString(filterButton.getSubtitleText()));
                // Date-range buttons add a second pair, their value text as key and detail text as
                // value, so one button can supply both ends of a range.
                if ("DT_PEDIDO_INI".equals(filterButton.getHintText()) || "DT_ENTREGA_INI".equals(filterButton.getHintText())) {
                    this.filters.put(filterButton.getValueText(), filterButton.getDetailText());
                }
            }
        }
        // Without any filter, restrict to the selected period
        if (this.filters.size() == 0) {
            this.filters.put("DT_PEDIDO_INI", this.period.getRangeStart().formatPattern("yyyy-MM-dd"));
            this.filters.put("DT_PEDIDO_FIM", this.period.getRangeEnd().formatPattern("yyyy-MM-dd"));
        }
        // The task gets this activity in both constructor arguments and is started with no
        // parameters.
        ProductSalesTask productSalesTask = new ProductSalesTask(this, this);
        productSalesTask.execute(new String[0]);
    }

    /**
     * Opens a date-range dialog titled with the button's text and preset to the current month's
     * first and last day; DispatchCallback 23 receives the chosen range together with the button.
     */
    public final void showDateRangeDialog(MenuButtonView menuButton) {
        DateValue monthStart = SalesUtils.startOfMonth();
        DateValue monthEnd = SalesUtils.endOfMonth();
        DialogHolder dialog = new DialogHolder(this, 15);
        ((AlertDialog.Builder) dialog.dialog).setTitle(menuButton.getButtonText());
        dialog.setDateRange((Date) monthStart.value, (Date) monthEnd.value);
        dialog.list = new DispatchCallback(23, this, menuButton);
        dialog.show2();
    }

    /**
     * Asks for free text; OK hands both the EditText and the button to DialogClickHandler, and
     * Cancel only dismisses.
     */
    public final void showTextInputDialog(MenuButtonView menuButton) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle(menuButton.getButtonText());
        EditText input = new EditText(this);
        dialog.setView(input);
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 20, input, menuButton));
        dialog.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(24));
        dialog.show();
    }

    /**
     * Lists the salespeople from Salesperson.getByGroup for the current company profile's id; the
     * selection goes to CallbackDispatcher 23 with the button.
     */
    public final void showListSelectDialog(MenuButtonView menuButton) {
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.context = this;
        httpRequest.items = Salesperson.getByGroup(CompanyProfile.current().profileId);
        httpRequest.windowFeatures = true;
        httpRequest.onResultListener = new CallbackDispatcher(23, this, menuButton);
        httpRequest.display();
    }
}
