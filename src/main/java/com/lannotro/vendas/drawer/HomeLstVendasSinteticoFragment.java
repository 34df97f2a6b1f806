/*
 * Shows a summary list of sales orders for a calendar period, with a totals row, a search box and
 * a row of filter buttons. onCreate builds the views and calls reloadList. reloadList fills the
 * filters map from the search text or from the filled-in filter buttons, and falls back to the
 * period's order dates when neither applies. restartLoader then makes onCreateLoader turn that map
 * into JSON for an OrderListLoader, and onLoadFinished fills the adapter and the totals. The menu
 * actions read the rows held in the adapter, so they act on whatever the last load returned.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;
import app.engine.HttpRequest2;
import app.engine.StringUtils;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.report.OrderListLoader;
import app.report.DialogClickHandler;
import app.report.FinishOnBackCallback;
import app.report.MultiActionClickListener;
import app.report.OrderUtils;
import app.report.DismissDialogListener;
import app.report.SortClickListener;
import app.report.FormValues;
import app.report.FilterMenuListener2;
import app.report.ChoiceClickListener;
import app.report.ItemLongClickHandler;
import app.report.OrderTotals2;
import app.report.ListItemClickListener2;
import app.report.SpreadsheetHandler;
import app.report.ActivityCallbackDispatcher;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher;
import app.sales.callback.CallbackDispatcher3;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import app.dialog.DialogHolder;

import app.home.HomeMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import app.ui2.PdfShareUtils;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.ui.FlexTotals;

import app.ui4.SummaryAdapter;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Salesperson;
import app.db.Installment;
import app.db.PaymentTerms;
import app.db.SiteAccess;

import app.print.EditClickListener;

/**
 * Serves as the SearchView's text listener and as the callbacks for loader 0. The listener fields
 * near the end are created when the object is constructed, before onCreate runs, so they already
 * exist when onCreate attaches them to views.
 */
public class HomeLstVendasSinteticoFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks {
    public View monthLeftView;
    public View monthRightView;
    public TextView monthText;
    /**
     * The start and end of its range feed the default order-date filter and the earnings report.
     */
    public CalendarPeriod period;
    public FlowLayout flowPanel;
    public ListView listView;
    /**
     * Holds the rows of the last load; the print, report and map actions take their data from here
     * rather than querying again.
     */
    public SummaryAdapter adapter;
    /**
     * Matches the id passed to restartLoader in reloadList.
     */
    public static final int LOADER_ID = 0;
    /**
     * Sort column and direction passed to OrderListLoader; read from preferences in onCreate and
     * read again whenever the sort dialog opens.
     */
    public int orderColumn, orderDirection;
    /**
     * Filters for the next load, keyed by filter name; reloadList clears and rebuilds it each
     * time, and onCreateLoader sends only each entry's key and value, not its label.
     */
    public final HashMap<String, FormValues> filters = new HashMap<String, FormValues>();
    /**
     * True when the user has PERM_VISUALIZAR_LUCRO; when false, the profit-related totals are
     * shown as zero and the adapter receives the same flag.
     */
    public boolean showProfit;
    /**
     * While searching is true, reloadList ignores the filter buttons and the period and filters
     * only by query.
     */
    public boolean searching = false;
    public String query = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_vendas_sintetico_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FinishOnBackCallback callback = new FinishOnBackCallback(this,22);
        getOnBackPressedDispatcher().addCallback(this,callback);


        monthLeftView = findViewById(R.id.img_mes_left);
        this.monthText = (TextView)findViewById(R.id.txt_mes);
        this.monthRightView = findViewById(R.id.img_mes_right);
        // The filter menu button must be the first child of flowPanel: addFilterButton gives the
        // filter icon only while the panel is empty, and reloadList starts reading filter values
        // at index 1.
        flowPanel = (FlowLayout) findViewById(R.id.flowPanel);
        MenuButtonView btnFilter = addFilterButton();
        btnFilter.setButtonText(getString(R.string.filtrar));
        btnFilter.inflateMenu(R.menu.popup_add_filtro_vendas_sintetico);
        btnFilter.listener = filterButtonListener;

        showProfit = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
        adapter = new SummaryAdapter(this, 1, showProfit);
        adapter.listener = new ActivityCallbackDispatcher(this,6);
        listView = (ListView) findViewById(R.id.lvVendas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener2(this,16));
        listView.setOnItemLongClickListener(new ItemLongClickHandler(this,0));

        // Restores the last chosen sort so that the first load already uses it.
        orderColumn = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_vend");
        orderDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_vend");

        new AccountGroups("");
        period = new CalendarPeriod(2);

        // monthNavListener is a field set at construction, so it can be attached here; the label
        // text comes from the period reached through the listener's target, cast to this activity
        // type.
        monthLeftView.setOnClickListener(this.monthNavListener);
        monthRightView.setOnClickListener(this.monthNavListener);
        this.monthText.setText(((HomeLstVendasSinteticoFragment) this.monthNavListener.target).period.formatLabel());
        this.monthText.setOnClickListener(new MultiActionClickListener(this.monthNavListener, 19));

        // First load; without it the list stays empty until the search text or a filter changes.
        this.reloadList();
    }


    @Override
    public final Loader onCreateLoader(int i, Bundle bundle) {
        // Each filter becomes one JSON property, key to value. Because putFilter stores the map
        // key as firstValue, no property is written twice.
        JSONObject filtersJson = new JSONObject();
        try {
            for (FormValues values : this.filters.values()) {
                filtersJson.put(values.firstValue, values.secondValue);
            }
            String json = filtersJson.toString();
            return new OrderListLoader(this, orderColumn, orderDirection, json);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        // The loader result is expected to be an OrderTotals2. The adapter is cleared first so
        // rows from the previous filter set don't remain, and the count shown is the number of
        // rows loaded.
        OrderTotals2 totals = (OrderTotals2) result;
        adapter.clear();
        adapter.addAll(totals.items);

        ((TextView) findViewById(R.id.txt_vendas_qtde_itens)).setText(String.valueOf(totals.items.size()));
        ((TextView) findViewById(R.id.txt_vendas_totais_vlr_vendas)).setText(PdfShareUtils.formatCurrency(totals.valorBruto));
        ((TextView) findViewById(R.id.txt_vendas_totais_vlr_custos)).setText(PdfShareUtils.formatCurrency(showProfit ? totals.desconto : 0.0));
        ((TextView) findViewById(R.id.txt_vendas_totais_vlr_lucros)).setText(PdfShareUtils.formatCurrency(showProfit ? totals.frete : 0.0));
        ((TextView) findViewById(R.id.txt_vendas_totais_vlr_comissoes)).setText(PdfShareUtils.formatCurrency(totals.valorLiquido));
        ((TextView) findViewById(R.id.txt_vendas_totais_vlr_frete)).setText(PdfShareUtils.formatCurrency(totals.comissao));
        // Percentage with two decimals; the same value, zero without profit permission, is also
        // passed to FlexTotals.colorNegativeRed for this view.
        TextView marginView = (TextView) findViewById(R.id.txt_vendas_totais_perc_lucros);
        marginView.setText(PdfShareUtils.formatPercent(2, showProfit ? totals.imposto : 0.0));
        FlexTotals.colorNegativeRed(marginView, showProfit ? totals.imposto : 0.0);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        {
            getMenuInflater().inflate(R.menu.menu_lst_vendas_sintetico, menu);

            MenuItem searchItem = menu.findItem(R.id.search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // The hint names the customer field; submitted text reaches onQueryTextSubmit on this
            // activity.
            searchView.setQueryHint(VMApp.currentApp.getString(R.string.cliente1));
            searchView.setOnQueryTextListener(this);

            SalesUtils.adjustSearchViewWidth(searchView);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Every case ends with break and reaches the superclass call at the end, so the superclass
        // result is what this method returns.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_design_report_vendas_sint:
                Intent pedidoIntent = new Intent(getApplicationContext(), DesignReportActivity.class);
                pedidoIntent.putExtra("report_code", "5");
                startActivity(pedidoIntent);
                break;

            case R.id.action_imprimir_vendas_sint: {
                // Exports the rows as they stand in the adapter, each cast to Installment; a row
                // of any other type would throw ClassCastException.
                ArrayList<Installment> products = new ArrayList<>();

                for (int i=0; i < adapter.getCount(); i++) {
                    products.add((Installment) adapter.getItem(i));
                }

                ActionDialog loader = new ActionDialog(this, new SpreadsheetHandler(this,products,this,8));
                loader.flags = 127;
                loader.show();
            }
            break;

            case R.id.action_ordenar_vendas_sint:

                // Reread from preferences so the dialog preselects the stored sort. The eight
                // labels below are the sortable columns in order, and SortClickListener handles
                // the choice.
                orderColumn = PdfShareUtils.getPreferenceIntFrom(this,"#prod_ordem_vend");
                orderDirection = PdfShareUtils.getPreferenceIntFrom(this,"#prod_direcao_vend");

                HomeMenu menu = new HomeMenu(this, new String[] {
                        VMApp.currentApp.getString(R.string.codigo),
                        VMApp.currentApp.getString(R.string.razao_social_nome),
                        VMApp.currentApp.getString(R.string.data_pedido),
                        VMApp.currentApp.getString(R.string.data_entrega),
                        VMApp.currentApp.getString(R.string.vlr_venda),
                        VMApp.currentApp.getString(R.string.vlr_lucro),
                        VMApp.currentApp.getString(R.string.vlr_custo),
                        VMApp.currentApp.getString(R.string.Vlr_comissao)
                }, orderColumn, orderDirection);
                ((AlertDialog.Builder) menu.extra).setTitle(VMApp.currentApp.getString(R.string.ordenacao));
                menu.primary = new SortClickListener(this,7);
                menu.showMultiChoiceDialog();
                break;

            case R.id.action_relatorio_resumo_ganhos: {
                // Unlike the print action, this report gets each row's order object, together with
                // the current period's start and end.
                ArrayList products = new ArrayList<>();

                for (int i=0; i < adapter.getCount(); i++) {
                    products.add(((Installment) adapter.getItem(i)).order);
                }


                DateValue start = this.period.getRangeStart();
                DateValue end = this.period.getRangeEnd();

                ActionDialog loader = new ActionDialog(this, new SpreadsheetHandler(products, start, end));
                loader.flags = 96;
                loader.show();
            }
            break;

            case R.id.action_relatorio_resumo_mensal_excel:
            {
                // Same order list as the previous case, but no period range is passed.
                ArrayList products = new ArrayList<>();

                for (int i=0; i < adapter.getCount(); i++) {
                    products.add(((Installment) adapter.getItem(i)).order);
                }

                ActionDialog loader = new ActionDialog(this, new EditClickListener(2, products));
                loader.flags = 96;
                loader.show();
            }
            break;

            case R.id.action_ver_mapa:
                ArrayList<String> products = new ArrayList<>();
                for (int i=0; i < adapter.getCount(); i++) {
                    // The map screen gets only the customers' ids, as strings.
                    products.add(String.valueOf(((Installment) adapter.getItem(i)).companyId));
                }

                // The screen title and the id list go to the map screen as the TITULO and
                // LISTA_IDS extras.
                Intent mapIntent = new Intent(this, MapsWorksActivity.class);
                mapIntent.putExtra("TITULO", getTitle());
                mapIntent.putStringArrayListExtra("LISTA_IDS", products);
                startActivity(mapIntent);
                break;


            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    public final boolean onQueryTextSubmit(String newText) {

        // An empty submission turns searching off, which brings the filter buttons and the period
        // back into effect. Returning false leaves the SearchView's default submit handling in
        // place.
        this.query = newText;
        this.searching = this.query.length() > 0;
        this.reloadList();
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {

        // Editing the text drops the search until it is submitted again
        this.query = "";
        // Query is empty at this point, so every keystroke reloads the list with the button
        // filters and the period, ignoring the typed text.
        this.searching = query.length() > 0;
        this.reloadList();
        return false;

    }

    /**
     * Each call appends a new button at the end of flowPanel; only the first one gets the filter
     * icon, and every later button gets the overflow icon.
     */
    public final MenuButtonView addFilterButton() {
        MenuButtonView button = new MenuButtonView(this);
        Resources resources;
        if (flowPanel.getChildCount() == 0) {
            resources = this.getResources();
            button.setImageResurce(resources.getDrawable(R.drawable.img_filtro));
        } else {
            resources = this.getResources();
            button.setImageResurce(resources.getDrawable(R.drawable.menu_overflow));
        }

        flowPanel.addView(button);
        return button;
    }

    /**
     * Reloads at once so the removed button's filter is left out of the next query.
     */
    public final void removeFilterButton(MenuButtonView button) {
        flowPanel.removeView(button);
        this.reloadList();
    }

    /**
     * Rebuilds the filters from nothing, then restarts the loader. Example: with no search and no
     * button filled in, the map ends with exactly three entries: DT_PEDIDO_INI, DT_PEDIDO_FIM and
     * EXTRA.
     */
    public final void reloadList() {
        HashMap<String, FormValues> filters = this.filters;
        filters.clear();
        if (this.searching) {
            // The search text is escaped for SQL and sent under nome; no period or status
            // condition is added in this branch.
            this.putFilter("nome", SalesUtils.escapeSqlString(this.query), "");
        } else {
            boolean hasOrderTypeFilter = false;

            // The first child is the filter menu button itself
            for (int i = 1; i < this.flowPanel.getChildCount(); ++i) {
                MenuButtonView filterButton = (MenuButtonView) this.flowPanel.getChildAt(i);
                // A button with an empty subtitle has no value chosen yet and adds nothing.
                if (!filterButton.getSubtitleText().equals("")) {
                    // The key is the button's hint text, the value its escaped subtitle, and the
                    // label its suffixText.
                    this.putFilter(filterButton.getHintText(), SalesUtils.escapeSqlString(filterButton.getSubtitleText()), filterButton.suffixText);
                    // Start-date buttons carry a second filter, whose key and value come from the
                    // button's value and detail text.
                    if ("DT_PEDIDO_INI".equals(filterButton.getHintText()) || "DT_ENTREGA_INI".equals(filterButton.getHintText())) {
                        this.putFilter(filterButton.getValueText(), filterButton.getDetailText(), "");
                    }

                    if ("tipo_ped".equals(filterButton.getHintText())) {
                        hasOrderTypeFilter = true;
                    }
                }
            }

            // Without any filter, restrict the list to the selected period's order dates
            if (filters.size() == 0) {
                // The label joins the emissao_1 string with both dates in display format, while
                // the filter values use yyyy-MM-dd.
                String label = OrderUtils.concatFive(this.getString(R.string.emissao_1), ": ", this.period.getRangeStart().formatDate(), " - ", this.period.getRangeEnd().formatDate());
                String startDate = this.period.getRangeStart().formatPattern("yyyy-MM-dd");
                String endDate = this.period.getRangeEnd().formatPattern("yyyy-MM-dd");
                this.putFilter("DT_PEDIDO_INI", startDate, label);
                this.putFilter("DT_PEDIDO_FIM", endDate, "");
            }

            // Unless an order type is chosen, list only orders that are not cancelled
            if (!hasOrderTypeFilter) {
                // A raw SQL condition keeps rows whose tipo_ped is P or null and whose status_ped
                // is not CA or is null. The size check above runs before this entry is added, so
                // EXTRA never stops the period default from being applied.
                this.putFilter("EXTRA", "(ifnull(ped.tipo_ped, 'P') = 'P' and ifnull(ped.status_ped, '') <> 'CA')", "");
            }
        }

        // restartLoader discards the previous loader, so onCreateLoader runs again and reads the
        // rebuilt map.
        this.getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Calling again with an existing key overwrites all three values of the same FormValues
     * object, so the last call for a key wins.
     */
    public final void putFilter(String key, String value, String label) {
        HashMap<String, FormValues> filters = this.filters;
        if (!filters.containsKey(key)) {
            filters.put(key, new FormValues());
        }

        filters.get(key).firstValue = key;
        filters.get(key).secondValue = value;
        filters.get(key).thirdValue = label;
    }

    public final void showClientDialog(MenuButtonView button) {
        HttpRequest2 request = new HttpRequest2();
        request.context = this;
        // Lists the salespeople in the current company profile's group, with search enabled;
        // CallbackDispatcher receives the tapped button so the choice can be applied to it.
        request.items = Salesperson.getByGroup(CompanyProfile.current().profileId);
        request.searchEnabled = true;
        request.callback = new CallbackDispatcher(24,this, button);
        request.start();
    }

    /**
     * Created at construction, before onCreate. Each FilterMenuListener2 below is built with this
     * activity and a distinct number from 0 to 14.
     */
    public final MultiActionClickListener monthNavListener = new MultiActionClickListener(this,20);
    public final FilterMenuListener2 filterButtonListener = new FilterMenuListener2(this,10);
    public final FilterMenuListener2 removeFilterListener = new FilterMenuListener2(this,11);
    public final FilterMenuListener2 filterMenuListener12 = new FilterMenuListener2(this,12);
    public final FilterMenuListener2 filterMenuListener13 = new FilterMenuListener2(this,13);
    public final FilterMenuListener2 filterMenuListener14 = new FilterMenuListener2(this,14);
    public final FilterMenuListener2 filterMenuListener0 = new FilterMenuListener2(this,0);
    public final FilterMenuListener2 filterMenuListener1 = new FilterMenuListener2(this,1);
    public final FilterMenuListener2 filterMenuListener2 = new FilterMenuListener2(this,2);
    public final FilterMenuListener2 filterMenuListener3 = new FilterMenuListener2(this,3);
    public final FilterMenuListener2 filterMenuListener4 = new FilterMenuListener2(this,4);
    public final FilterMenuListener2 filterMenuListener5 = new FilterMenuListener2(this,5);
    public final FilterMenuListener2 filterMenuListener6 = new FilterMenuListener2(this,6);
    public final FilterMenuListener2 filterMenuListener7 = new FilterMenuListener2(this,7);
    public final FilterMenuListener2 filterMenuListener8 = new FilterMenuListener2(this,8);
    public final FilterMenuListener2 filterMenuListener9 = new FilterMenuListener2(this,9);

    public final void showSellerDialog(MenuButtonView button) {
        // Loads payment conditions for the current user with the LIST_FILTER option. Labels follow
        // the order of terms, so the picked index also indexes terms.
        ArrayList<PaymentTerms> terms = DatabaseHelper.getInstance(this.getApplicationContext()).loadPaymentConditions(CompanyProfile.current().userId, Constants.LIST_FILTER);
        String[] labels = new String[terms.size()];
        String[] codes = new String[terms.size()];

        for (int i = 0; i < terms.size(); ++i) {
            // Each label is the term's alias and name joined by a space.
            labels[i] = StringUtils.concat((terms.get(i)).alias, " ", (terms.get(i)).name);
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(button.getButtonText());
        // -1 leaves every item unselected when the dialog opens; DialogClickHandler gets the
        // button and the terms list to resolve the pick.
        builder.setSingleChoiceItems(labels, -1, new DialogClickHandler(this,22, button, terms));
        builder.show();
    }

    public final void showTextFilterDialog(MenuButtonView button) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(button.getButtonText());
        // Free-text input: on OK, DialogClickHandler receives this EditText and the button; Cancel
        // goes to DismissDialogListener.
        EditText text = new EditText(this);
        builder.setView(text);
        builder.setPositiveButton(this.getString(android.R.string.ok), new DialogClickHandler(this, 21, text, button));
        DismissDialogListener dismissDialogListener = new DismissDialogListener(25);
        builder.setNegativeButton(this.getString(android.R.string.cancel), dismissDialogListener);
        builder.show();
    }

    public final void showDateDialog(MenuButtonView button) {
        // The dialog opens on the current month's start and end, whatever period the list shows;
        // the chosen range goes to CallbackDispatcher3 along with the button.
        DateValue start = SalesUtils.startOfMonth();
        DateValue end = SalesUtils.endOfMonth();
        DialogHolder dialog = new DialogHolder(this,15);
        String label = button.extraText;
        ((AlertDialog.Builder) dialog.dialog).setTitle(label);
        dialog.setDateRange((Date) start.value, (Date) end.value);
        dialog.list = new CallbackDispatcher3(24,this, button);
        dialog.show2();
    }

    public final void showStatusDialog(MenuButtonView button) {
        // Codes and labels are parallel arrays, so the picked index selects both the stored code
        // and its shown text; ChoiceClickListener gets both arrays, and its last argument is 0
        // here.
        String[] codes = new String[]{"AB", "FA", "CA"};
        String[] labels = new String[]{this.getString(R.string.aberto), this.getString(R.string.faturado), this.getString(R.string.cancelado)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(button.extraText);
        builder.setSingleChoiceItems(labels, -1, new ChoiceClickListener(this, button, labels, codes,0));
        builder.show();
    }

    public final void showFreightDialog(MenuButtonView button) {
        // Same pattern as the status dialog, with three freight codes and mode 1.
        String[] codes = new String[]{"SF", "PE", "EN"};
        String[] labels = new String[]{this.getString(R.string.sem_frete), this.getString(R.string.pendente), this.getString(R.string.entregue)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(button.extraText);
        builder.setSingleChoiceItems(labels, -1, new ChoiceClickListener(this, button, labels, codes,1));
        builder.show();
    }

    public final void showFreightTypeDialog(MenuButtonView button) {
        // Two freight type codes with their labels, passed with mode 2.
        String[] codes = new String[]{"C", "F"};
        String[] labels = new String[]{this.getString(R.string.tipo_frete_emitente), this.getString(R.string.tipo_frete_destinatario)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(button.extraText);
        builder.setSingleChoiceItems(labels, -1, new ChoiceClickListener(this, button, labels, codes,2));
        builder.show();
    }

    public final void showOrderTypeDialog(MenuButtonView button) {
        // Two order type codes with their labels, passed with mode 3.
        String[] codes = new String[]{"P", "O"};
        String[] labels = new String[]{this.getString(R.string.pedido), this.getString(R.string.orcamento)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(button.extraText);
        builder.setSingleChoiceItems(labels, -1, new ChoiceClickListener(this, button, labels, codes,3));
        builder.show();
    }

}
