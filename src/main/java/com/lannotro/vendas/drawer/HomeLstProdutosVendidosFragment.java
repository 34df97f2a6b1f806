/*
 * Shows a filterable, sortable list of sold products and can open a report designer or export the
 * listed rows. onCreate builds the screen, reads the saved sort order and direction, sets a
 * default period and calls reloadData. reloadData turns the filter buttons in flowPanel into
 * filterValues and starts a ProductSalesTask, which is handed this activity. The search callbacks,
 * the filter dialogs and removeFilterView change that state and then call reloadData again, so the
 * list is refetched after each change.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;
import app.engine.HttpRequest2;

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


import app.adapter.RowAdapter2;

import app.dialog.DialogHolder;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.home.HomeMenu;

import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.ListItemClickListener2;
import app.report.MultiActionClickListener;
import app.report.ProdutosVendidosCallback;
import app.report.ProductSalesTask;
import app.report.HomeFilterMenuListener;
import app.report.SortClickListener;
import app.report.SpreadsheetHandler;

import app.sales.callback.CallbackDispatcher;

import app.ui2.PdfShareUtils;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.db.CompanyProfile;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.db.ProductItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeLstProdutosVendidosFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public static final int DEFAULT_POSITION = 0;
    public RowAdapter2 adapter;
    public FlowLayout flowPanel;
    public ListView listView;
    /**
     * Set once in onCreate from the PERM_VISUALIZAR_LUCRO permission check and not refreshed while
     * the screen stays open.
     */
    public boolean hasProfitPermission;
    /**
     * Read from preferences in onCreate and read again each time the sort menu item is chosen, so
     * the sort dialog starts from the last saved choice.
     */
    public int sortOrder, sortDirection;
    public TextView monthText;
    public View monthLeftButton;
    public View monthRightButton;
    /**
     * The period that reloadData falls back to when no filter button has a value; its label is
     * shown in monthText.
     */
    public CalendarPeriod dateRange;
    /**
     * Final, so every holder of this activity sees the same map instance; reloadData clears and
     * refills it on each call, so entries never carry over from an earlier load.
     */
    public final HashMap<String, String> filterValues = new HashMap<>();
    /**
     * Set only by the two query callbacks: a submitted query fills searchText, and any later text
     * change clears both fields again.
     */
    public boolean hasSearchText = false;
    public String searchText = "";
    /**
     * Code 14 is used for both month arrows; onCreate builds a second listener from this one with
     * code 13 for the month label.
     */
    public final MultiActionClickListener monthClickHandler = new MultiActionClickListener(this, 14);
    /**
     * Each filter listener carries its own integer code, and the codes do not follow the order of
     * declaration; onCreate attaches only dateFilterHandler, to the first filter button.
     */
    public final HomeFilterMenuListener dateFilterHandler = new HomeFilterMenuListener(this, 6);
    public final HomeFilterMenuListener clientFilterHandler = new HomeFilterMenuListener(this, 7);
    public final HomeFilterMenuListener productFilterHandler = new HomeFilterMenuListener(this, 8);
    public final HomeFilterMenuListener brandFilterHandler = new HomeFilterMenuListener(this, 9);
    public final HomeFilterMenuListener quantityFilterHandler = new HomeFilterMenuListener(this, 10);
    public final HomeFilterMenuListener unitPriceFilterHandler = new HomeFilterMenuListener(this, 0);
    public final HomeFilterMenuListener costFilterHandler = new HomeFilterMenuListener(this, 1);
    public final HomeFilterMenuListener profitFilterHandler = new HomeFilterMenuListener(this, 2);
    public final HomeFilterMenuListener commissionFilterHandler = new HomeFilterMenuListener(this, 3);
    public final HomeFilterMenuListener totalFilterHandler = new HomeFilterMenuListener(this, 4);
    public final HomeFilterMenuListener emissionFilterHandler = new HomeFilterMenuListener(this, 5);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_lst_produtos_vendidos_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is removed when it is destroyed.
        FinishOnBackCallback backCallback = new FinishOnBackCallback(this, 12);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        this.monthLeftButton = findViewById(R.id.img_mes_left);
        this.monthText = (TextView) findViewById(R.id.txt_mes);
        this.monthRightButton = findViewById(R.id.img_mes_right);

        this.flowPanel = (FlowLayout) findViewById(R.id.flowPanel);
        // flowPanel is still empty here, so this button gets the filter icon and becomes child 0,
        // the child that reloadData skips.
        MenuButtonView view = this.addFilterButton();

        String filterLabel = this.getString(R.string.filtrar);
        view.setButtonText(filterLabel);
        view.inflateMenu(R.menu.popup_add_filtro_produtos_vendidos);
        view.listener = this.dateFilterHandler;

        this.hasProfitPermission = SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");

        this.adapter = new RowAdapter2(this, 17, false);
        this.listView = (ListView) findViewById(R.id.lvProdutosVendidos);
        // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row is checked at a time.
        this.listView.setChoiceMode(1);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener2(this, 8));

        // onOptionsItemSelected reads these same two preference keys, so the spelling of each key
        // must stay identical in both places.
        this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_produtos_vendidos");
        this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_produtos_vendendidos");

        new AccountGroups("");

        this.dateRange = new CalendarPeriod(2);

        // the month arrows share one click handler; the label gets its own
        View left = this.monthLeftButton;
        View right = this.monthRightButton;
        TextView label = this.monthText;
        MultiActionClickListener handler = this.monthClickHandler;
        left.setOnClickListener(handler);
        right.setOnClickListener(handler);
        // The label text comes from dateRange, reached through the handler's target cast back to
        // this activity class.
        label.setText(((HomeLstProdutosVendidosFragment) handler.target).dateRange.formatLabel());
        label.setOnClickListener(new MultiActionClickListener(handler, 13));

        // Runs last because the fallback in reloadData reads dateRange and walks flowPanel, and
        // both are set up above.
        reloadData();

    }

    /**
     * The first button added to an empty panel gets the filter icon and any later one gets the
     * overflow icon; the button is appended at the end of the panel, and the caller sets its text,
     * menu and listener.
     */
    public final MenuButtonView addFilterButton() {
        MenuButtonView btn = new MenuButtonView(this);
        if (this.flowPanel.getChildCount() == 0) {
            btn.setImageResurce(this.getResources().getDrawable(R.drawable.img_filtro));
        } else {
            btn.setImageResurce(this.getResources().getDrawable(R.drawable.menu_overflow));
        }
        this.flowPanel.addView(btn);
        return btn;
    }

    /**
     * The dialog opens preset to the start and end of the current month and is titled with the
     * text of the button that asked for it. The sender is passed to the CallbackDispatcher so the
     * chosen range can be applied to that button.
     */
    public final void showDateRangeDialog(final MenuButtonView sender) {
        final DateValue start = SalesUtils.startOfMonth();
        final DateValue end = SalesUtils.endOfMonth();
        final DialogHolder dialog = new DialogHolder(this, 15);
        final String title = sender.getButtonText();
        ((AlertDialog.Builder) dialog.dialog).setTitle(title);
        dialog.setDateRange((Date) start.value, (Date) end.value);
        dialog.list = new CallbackDispatcher(21, this, sender);
        dialog.show2();
    }

    /**
     * The OK handler is given both the EditText and the sender button, so it can read the typed
     * text and apply it to that filter; Cancel only dismisses.
     */
    public final void showTextFilterDialog(final MenuButtonView sender) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sender.getButtonText());

        final EditText view = new EditText(this);
        builder.setView(view);

        builder.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 16, view, sender));

        builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(20));

        builder.show();
    }

    /**
     * The request lists the salespeople in the group of the current company profile, and
     * ProdutosVendidosCallback gets the sender so the choice lands on the button that opened it.
     */
    public final void showOptionsDialog(final MenuButtonView sender) {
        final HttpRequest2 request = new HttpRequest2();
        request.context = this;
        request.items = Salesperson.getByGroup(CompanyProfile.current().profileId);
        request.cancelable = true;
        request.listener = new ProdutosVendidosCallback(this, sender);
        request.send();
    }

    public final void removeFilterView(final View view) {
        this.flowPanel.removeView(view);
        // Reloads at once so the removed filter is gone from the next query.
        this.reloadData();
    }

    public final void reloadData() {
        final HashMap<String, String> filtros = filterValues;
        filtros.clear();
        // child 0 is the filter menu button itself
        for (int i = 1; i < this.flowPanel.getChildCount(); ++i) {
            final MenuButtonView btn = (MenuButtonView) this.flowPanel.getChildAt(i);
            final HashMap<String, String> filtros2 = filtros;
            final String tag = btn.getHintText();
            final String value = btn.getSubtitleText();
            if (!value.equals("")) {
                // The key is the button's hint text and the value is its subtitle, escaped for
                // SQL.
                filtros2.put(tag, SalesUtils.escapeSqlString(value));
                // A start-date button also carries the end of its range: its value text becomes a
                // second key and its detail text that key's value, so one button adds two entries.
                if ("DT_PEDIDO_INI".equals(btn.getHintText()) || "DT_ENTREGA_INI".equals(btn.getHintText())) {
                    filtros2.put(btn.getValueText(), btn.getDetailText());
                }
            }
        }
        // no filter set: fall back to the selected period
        if (filtros.size() == 0) {
            filtros.put("DT_PEDIDO_INI", this.dateRange.getRangeStart().formatPattern("yyyy-MM-dd"));
            filtros.put("DT_PEDIDO_FIM", this.dateRange.getRangeEnd().formatPattern("yyyy-MM-dd"));
        }
        // The task takes no arguments; it receives this activity instead, whose public fields hold
        // the filters, search text and sort settings.
        new ProductSalesTask(this).execute(new String[0]);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {

        super.onCreateOptionsMenu(menu);

        this.getMenuInflater().inflate(R.menu.menu_lst_vendas_por_produto, menu);

		MenuItem menuItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) menuItem.getActionView();

		// The search field accepts a product or a product code and reports changes back through
		// this activity's query callbacks.
		searchView.setQueryHint(VMApp.instance.getString(R.string.produto_ou_codigo));
		
		searchView.setOnQueryTextListener(this);

		SalesUtils.adjustSearchViewWidth(searchView);
		
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_ordenar_produtos_vendidos:
                // Read from preferences again rather than taken from the fields, so the dialog
                // opens on the last saved choice.
                this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#prod_ordem_produtos_vendidos");
                this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#prod_direcao_produtos_vendendidos");
                // Eleven sort options; their order here is the order in which the dialog lists
                // them.
                final String[] options = new String[]{VMApp.instance.getString(R.string.nome_do_cliente), VMApp.instance.getString(R.string.codigo_do_produto), VMApp.instance.getString(R.string.descricao_do_produto1), VMApp.instance.getString(R.string.marca), VMApp.instance.getString(R.string.qtde_vendida), VMApp.instance.getString(R.string.vlr_unit), VMApp.instance.getString(R.string.vlr_custo), VMApp.instance.getString(R.string.vlr_lucro), VMApp.instance.getString(R.string.vlr_comissao), VMApp.instance.getString(R.string.vlr_total), VMApp.instance.getString(R.string.emissao_1)};
                final HomeMenu menu = new HomeMenu(this, options, sortOrder, sortDirection);
                ((AlertDialog.Builder) menu.extra).setTitle(VMApp.instance.getString(R.string.ordenacao));
                menu.primary = new SortClickListener(this, 4);
                menu.showMultiChoiceDialog();
                break;
            case R.id.action_design_report_produtos_vendidos: {
                final Intent intent = new Intent(getApplicationContext(), DesignReportActivity.class);
                // Report code "3" is passed to DesignReportActivity as the report_code extra.
                intent.putExtra("report_code", "3");
                startActivity(intent);

                break;
            }
            case R.id.action_imprimir_produtos_vendidos: {

                // Copies every row currently in the adapter, which means the filtered and searched
                // list, and casts each one to ProductItem for the export handler.
                final ArrayList<ProductItem> pedidos = new ArrayList<ProductItem>();
                for (int i = 0; i < this.adapter.getCount(); ++i) {
                    final Object item2 = this.adapter.getItem(i);
                    pedidos.add((ProductItem) item2);
                }

                final ActionDialog dialog = new ActionDialog(HomeLstProdutosVendidosFragment.this, new SpreadsheetHandler(HomeLstProdutosVendidosFragment.this, pedidos, HomeLstProdutosVendidosFragment.this, 3));
                dialog.requestCode = 127;
                dialog.show();

                break;
            }
            case android.R.id.home:
                // Returns true after finish so the home item is not also passed to the superclass.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any change to the text, including typing a single letter, clears the search and reloads, so
     * only a submitted query narrows the list.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        this.searchText = "";
        this.hasSearchText = "".length() > 0;
        this.reloadData();
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.searchText = query;
        // An empty submitted query sets hasSearchText to false, which gives the same result as
        // clearing the text.
        this.hasSearchText = query.length() > 0;
        this.reloadData();
        return false;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
