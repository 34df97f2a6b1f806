/*
 * Shows an inventory list with a search box and a panel of filter buttons. The first child of the
 * FlowLayout panel is the button that adds filters; each later child is a MenuButtonView holding
 * one filter. reloadData rebuilds the filters map from those buttons, using hint text as the key
 * and SQL-escaped subtitle text as the value, and runs a ReportTask on this activity. Filters,
 * query and hasQuery are kept in public fields. Search submit, search text change and filter
 * removal all end in reloadData.
 */
package com.lannotro.vendas.drawer;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.DialogButtonHandlers;

import app.adapter.RowAdapter2;
import app.db.SiteAccess;
import app.engine.ActionDialog;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.InventoryMenuListener;
import app.report.ListItemClickListener2;
import app.report.ReportTask;
import app.sales.callback.CallbackDispatcher3;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeLstInventarioFragment
        extends VMAppCompatActivity
        implements
        SearchView.OnQueryTextListener {

    public static final int DEFAULT_INDEX = 0;

    public RowAdapter2  adapter              = null;
    public FlowLayout filterPanel             = null;
    public ListView listView = null;

    /**
     * Checked once in onCreate from PERM_VISUALIZAR_LUCRO; later permission changes are not picked
     * up while the activity lives.
     */
    public boolean showProfit = false;


    /**
     * Cleared and rebuilt on every reloadData call, so it only ever mirrors the buttons currently
     * in the panel.
     */
    public final HashMap filters           = new HashMap();
    /**
     * True only after a non-empty query is submitted; any later text change sets it back to false.
     */
    public boolean hasQuery               = false;
    public String query                   = "";

    /**
     * Kept as final fields so the same listener objects are reused. Only valueFilterListener is
     * attached in the shown code, to the first panel button.
     */
    public final InventoryMenuListener valueFilterListener     = new InventoryMenuListener(this , 5);
    public final InventoryMenuListener signFilterListener      = new InventoryMenuListener(this , 6);
    public final InventoryMenuListener removeFilterListener0   = new InventoryMenuListener(this , 0);
    public final InventoryMenuListener removeFilterListener1   = new InventoryMenuListener(this , 1);
    public final InventoryMenuListener removeFilterListener2   = new InventoryMenuListener(this , 2);
    public final InventoryMenuListener removeFilterListener3   = new InventoryMenuListener(this , 3);
    public final InventoryMenuListener removeFilterListener4   = new InventoryMenuListener(this , 4);

    public HomeLstInventarioFragment(){


    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_inventario_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {actionBar.setDisplayHomeAsUpEnabled(true);}
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        FinishOnBackCallback finishOnBackCallback = new FinishOnBackCallback(this , 5);
        onBackPressedDispatcher.addCallback(this , finishOnBackCallback);


        this.filterPanel = (FlowLayout) findViewById(R.id.flowPanel);
        // Called while the panel is still empty, so this button gets the img_filtro icon and takes
        // index 0, which reloadData skips.
        MenuButtonView view = createFilterButton();
        String menuText = getString(R.string.filtrar);

        view.setButtonText(menuText);
        view.inflateMenu(R.menu.popup_add_filtro_inventario);
        view.listener = this.valueFilterListener;


        showProfit =   SiteAccess.checkPermission("PERM_VISUALIZAR_LUCRO");
        adapter = new RowAdapter2(this, 13 , (byte) (0) );
         listView = (ListView) findViewById(R.id.lvInventario);
        listView.setOnItemClickListener(new ListItemClickListener2(this ,2));
        listView.setAdapter(adapter);
        // The first load runs with an empty filters map, since the panel holds only the add
        // button.
        reloadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lst_inventario, menu);

        MenuItem searchItem      = menu.findItem(R.id.search);
        // The action view is cast to android.widget.SearchView, so the search item's menu entry
        // must use that class or the cast throws.
        SearchView searchView    = (SearchView) searchItem.getActionView();

        String hint =  VMApp.currentApp.getString(R.string.produto_ou_codigo);

        searchView.setQueryHint(hint);
        searchView.setOnQueryTextListener(this);
        // Search events are routed to this activity's onQueryTextChange and onQueryTextSubmit.
        SalesUtils.adjustSearchViewWidth(searchView);

        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu){
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = 0;
        Intent intent =null;

        id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return  true;
        }

        // Inventario
        if (id == R.id.action_imprimir_inventario) {
            ArrayList list = new ArrayList();

            // Collects one inventory item per adapter row via getInventarioItem, in list order. An
            // empty adapter yields an empty list for the dispatcher.
            for (int i = 0; i < this.adapter.getCount(); ++i) {
                list.add(this.adapter.getInventarioItem(i));
            }

            ActionDialog dlgAction =  new ActionDialog(this ,  new CallbackDispatcher3(this , 17 , list, false));
            dlgAction.extra = 121;
            dlgAction.show();
        }

        // Executa design de relatorio
        if (id == R.id.action_design_report_invent) {
            intent = new Intent(this.getApplicationContext(), DesignReportActivity.class);
            // Opens the report designer with report_code "1" in the extras.
            intent.putExtra("report_code", "1");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // Any change to the search text, typing included, ignores the new text: it resets query to
        // "" and hasQuery to false, then reloads. So a submitted search lasts only until the next
        // edit.
        this.query = "";
        hasQuery = "".length() > 0;
        reloadData();
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        this.query = str;
        // Stores the submitted text; hasQuery is true only for a non-empty string. Returning false
        // leaves the SearchView to do its default handling.
        hasQuery = str.length() > 0;
        reloadData();
        return false;
    }

    public final MenuButtonView createFilterButton() {
        Resources resources;
        int iconRes;

        MenuButtonView menuButtonView = new MenuButtonView(this);
        // The first button added gets the filter icon and every later one the overflow icon. Each
        // new button is appended to the end of the panel.
        if (this.filterPanel.getChildCount() == 0)   {
            resources = getResources();
            iconRes   = R.drawable.img_filtro;
        } else {
            resources = getResources();
            iconRes   = R.drawable.menu_overflow;
        }
        menuButtonView.setImageResurce(resources.getDrawable(iconRes));
        this.filterPanel.addView(menuButtonView);

        return menuButtonView;
    }

    public final void removeFilter(View view) {
        // Removes the filter's button and reloads, so its entry disappears from the rebuilt
        // filters map.
        this.filterPanel.removeView(view);
        reloadData();
    }

    public final void reloadData() {
        this.filters.clear();

        // The first child is the add-filter button, so filters start at index 1.
        for (int i = 1; i < filterPanel.getChildCount(); i++)
        {
            MenuButtonView button = (MenuButtonView) filterPanel.getChildAt(i);

            // Buttons with an empty subtitle are skipped. For example, a button with hint "A" and
            // subtitle "5" adds the entry A to the escaped "5".
            if (!button.getSubtitleText().equals("")) {
                filters.put(button.getHintText() , SalesUtils.escapeSqlString(button.getSubtitleText()));
            }
        }

        ReportTask task = new ReportTask(this , this);
        task.execute(new Void[0]);
    }

    public final void showSignFilterDialog( MenuButtonView paramMenuButtonView) {
        // The signs and signLabels arrays match by index. A selectedItem of -1 means no option
        // starts checked.
        String[] signs = {">0", "<0", "=0"};
        String[] signLabels = {getString(R.string.maior_a_zero), getString(R.string.menor_a_zero), getString(R.string.igual_a_zero)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(paramMenuButtonView.getButtonText());
        // The handler gets both arrays plus the button it is filling, so a chosen label can be
        // mapped to its sign.
        builder.setSingleChoiceItems(signLabels, -1, new DialogButtonHandlers(this, paramMenuButtonView, signLabels, signs, 3));
        builder.show();
    }

    public final void showValueFilterDialog( MenuButtonView paramMenuButtonView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(paramMenuButtonView.getButtonText());

        // A plain EditText with no input type set. On OK, its text and the target button go to
        // DialogClickHandler.
        EditText localEditText = new EditText(this);
        builder.setView(localEditText);
        builder.setPositiveButton(this.getString(android.R.string.ok), new DialogClickHandler(this , 13 , localEditText , paramMenuButtonView));
        builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(16));
        builder.show();
    }

}
