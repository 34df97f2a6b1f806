/*
 * Shows a list of records loaded in the background for a date window and a set of user-chosen
 * filters, with menu actions to open them on a map, print them to a file, pick the period and pick
 * the sort order. A row of filter buttons sits in filterPanel. The first button opens a popup for
 * adding filters, and each later button carries one filter value. reloadData turns the buttons
 * plus startDate and endDate into the shared params map and starts a MultiPurposeTask built with
 * this activity. onCreate must build the panel and bind the adapter before its closing reloadData
 * call, because reloadData reads the panel's children.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.BackPressCallbacks;

import app.db.StockMovement;
import app.home.HomeMenu;
import app.report.BackgroundJob;
import app.report.ClientesSemVendasListener;
import app.report.DialogClickHandler;
import app.report.DialogClickHandler3;
import app.report.DismissDialogListener;
import app.report.MultiPurposeTask;
import app.report.SortClickListener;
import app.ui.RowAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeLstClientesSemVendas extends VMAppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Query parameters, emptied and rebuilt on every reloadData call. Keys are the hint texts of
     * filled filter buttons plus DT_PEDIDO_INI and DT_PEDIDO_FIM.
     */
    public final HashMap params = new HashMap();
    public ListView listView;
    public RowAdapter adapter;
    public FlowLayout filterPanel;
    public TextView noDataText;
    /**
     * Index of the preselected row in the period dialog, where 0 is the first of its seven
     * options.
     */
    public int periodIndex;
    /**
     * sortOrder and sortDirection are handed to HomeMenu as the initial selection of the sort
     * dialog.
     */
    public int sortOrder;
    public int sortDirection;
    public DateValue startDate;
    public DateValue endDate;
    /**
     * Each listener holds this activity and a distinct code from 1 to 6. Only filterListener is
     * attached in this file, to the popup of the first filter button.
     */
    public final ClientesSemVendasListener filterListener = new ClientesSemVendasListener(this, 1);
    public final ClientesSemVendasListener sortListener = new ClientesSemVendasListener(this, 2);
    public final ClientesSemVendasListener periodListener = new ClientesSemVendasListener(this, 3);
    public final ClientesSemVendasListener orderListener = new ClientesSemVendasListener(this, 4);
    public final ClientesSemVendasListener directionListener = new ClientesSemVendasListener(this, 5);
    public final ClientesSemVendasListener limitListener = new ClientesSemVendasListener(this, 6);
    /**
     * Click handler for the single-choice period dialog built in onOptionsItemSelected.
     */
    public final DialogClickHandler3 dialogListener = new DialogClickHandler3(this, 9);

    public HomeLstClientesSemVendas() {
        this.periodIndex = DEFAULT_VALUE;
        this.sortOrder = DEFAULT_VALUE;
        this.sortDirection = DEFAULT_VALUE;
        // The default window starts from SalesUtils.dateAddDays(-30) and ends at
        // SalesUtils.endOfMonth(). These values become DT_PEDIDO_INI and DT_PEDIDO_FIM in
        // reloadData until something replaces them.
        this.startDate = SalesUtils.dateAddDays(-30);
        this.endDate = SalesUtils.endOfMonth();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		int i;

		super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_clientes_sem_vendas_activity);

		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The back-press callback is registered against this activity's lifecycle, so the
        // dispatcher drops it when the activity is destroyed.
        BackPressCallbacks onBackPressedCallback = new BackPressCallbacks(this, 27);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        this.filterPanel = findViewById(R.id.flowPanel);
        // This is the first button added to the empty panel, so it gets the filter icon and sits
        // at index 0. reloadData skips that index.
        final MenuButtonView filterMenu = createFilterButton();
        final String filterText = getString(R.string.filtrar);
        filterMenu.button.setText(filterText);
        i = R.menu.popup_add_filtro_rel_clientes_sem_vendas;
        filterMenu.inflateMenu(i);
        filterMenu.listener = this.filterListener;

        this.adapter = new RowAdapter(this, 1, (byte) 0);
        this.listView = findViewById(R.id.lvCliSemVendas);
        this.noDataText = findViewById(R.id.txt_tit_no_data);
        this.listView.setAdapter(this.adapter);
        // This runs last so that filterPanel, the list and the adapter all exist before the data
        // query starts.
        reloadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_clientes_sem_vendas, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        int order;
        ArrayList items;
        String[] options;

        switch (menuId) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_ver_mapa:
                ArrayList ids = new ArrayList();
                // Collects the productId of every StockMovement currently in the adapter as a
                // string. The map screen receives them under LISTA_IDS, along with the activity
                // title under TITULO.
                for (int index = 0; index < this.adapter.getCount(); index++) {
                    ids.add(String.valueOf(((StockMovement) this.adapter.getItem(index)).productId));
                }
                Intent mapIntent = new Intent(this, MapsWorksActivity.class);
                mapIntent.putExtra("TITULO", getTitle());
                mapIntent.putStringArrayListExtra("LISTA_IDS", ids);
                startActivity(mapIntent);
                break;
            case R.id.menu_sem_vendas_imprimir:
                items = new ArrayList();
                for (int index = 0; index < this.adapter.getCount(); index++) {
                    items.add((StockMovement) this.adapter.getItem(index));
                }
                try {
                    // The outer catch handles failure to create the temporary file in the shared
                    // directory, and the inner catch handles failure to start the BackgroundJob.
                    // In both cases the error is only logged and the menu action ends silently.
                    File outputFile = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    try {
                        new BackgroundJob(this, outputFile, items).execute(new Void[0]);
                        System.gc();
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.menu_sem_vendas_opcoes:
                String ultimos30Dias = VMApp.currentApp.getString(R.string.ultimos_30_dias);
                String ateHoje = VMApp.currentApp.getString(R.string.ate_hoje);
                String estaSemana = VMApp.currentApp.getString(R.string.esta_semana);
                String semanaAnteriorAteHoje = VMApp.currentApp.getString(R.string.semana_anterior_ate_hoje);
                String esteMes = VMApp.currentApp.getString(R.string.este_mes);
                String mesAnteriorAteHoje = VMApp.currentApp.getString(R.string.mes_anterior_ate_hoje);
                String outroPeriodo = VMApp.currentApp.getString(R.string.outro_periodo);

                // The order of this array defines what periodIndex means. Picking the third entry,
                // for example, is reported to dialogListener as index 2.
                options = new String[] {ultimos30Dias, ateHoje, estaSemana, semanaAnteriorAteHoje, esteMes, mesAnteriorAteHoje, outroPeriodo};
                String period = VMApp.currentApp.getString(R.string.sem_vendas_no_periodo);
                new AlertDialog.Builder(this).setTitle(period).setSingleChoiceItems(options, periodIndex, dialogListener).setNegativeButton(android.R.string.cancel, null).show();
                break;
            case R.id.menu_sem_vendas_ordem:
                order = this.sortOrder;
                int direction = this.sortDirection;

                String razaoSocialNome = VMApp.currentApp.getString(R.string.razao_social_nome);
                String endereco = VMApp.currentApp.getString(R.string.uf_cidade_bairro_endereco_nro);
                String valorVenda = VMApp.currentApp.getString(R.string.valor_venda);
                String diasSemVendas = VMApp.currentApp.getString(R.string.dias_sem_vendas);

                // Four sort keys are offered. HomeMenu opens with the current sortOrder and
                // sortDirection, and SortClickListener code 0 receives the confirmed choice.
                options = new String[] {razaoSocialNome, endereco, valorVenda, diasSemVendas};

                HomeMenu ordenacao = new HomeMenu(this, options, order, direction);

                String titleOrdenacao = VMApp.currentApp.getString(R.string.ordenacao);
                ((AlertDialog.Builder) ordenacao.extra).setTitle(titleOrdenacao);

                ordenacao.primary = new SortClickListener(this, 0);
                ordenacao.showMultiChoiceDialog();
                break;
        }
        // Every handled item except home also falls through to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    public final MenuButtonView createFilterButton() {
        MenuButtonView menuButtonView = new MenuButtonView(this);
        // An empty panel gets the filter icon and any later button gets the overflow icon, so only
        // the button at index 0 shows the filter icon.
        if (this.filterPanel.getChildCount() == 0) {
            menuButtonView.setImageResurce(getResources().getDrawable(R.drawable.img_filtro));
        } else {
            menuButtonView.setImageResurce(getResources().getDrawable(R.drawable.menu_overflow));
        }
        this.filterPanel.addView(menuButtonView);
        return menuButtonView;
    }

    // Rebuilds the query parameters from the filter buttons and the period, then reloads the list
    public final void reloadData() {
        this.params.clear();

        // Starts at 1 to skip the add-filter button. Buttons with an empty subtitle add nothing.
        // If two buttons share a hint text, the later one overwrites the earlier value in the map.
        for (int i = 1; i < this.filterPanel.getChildCount(); i++) {
            MenuButtonView menuButtonView = (MenuButtonView) this.filterPanel.getChildAt(i);
            if (!menuButtonView.getSubtitleText().equals("")) {
                this.params.put(menuButtonView.getHintText(), SalesUtils.escapeSqlString(menuButtonView.getSubtitleText()));
            }
        }
        // The dates are written after the filter loop, so they replace any filter whose hint text
        // is DT_PEDIDO_INI or DT_PEDIDO_FIM.
        this.params.put("DT_PEDIDO_INI", this.startDate.formatPattern("yyyy-MM-dd"));
        this.params.put("DT_PEDIDO_FIM", this.endDate.formatPattern("yyyy-MM-dd"));
        new MultiPurposeTask(this).execute(new Void[0]);
    }

    /**
     * Asks for a free-text value for one filter button. DialogClickHandler code 7 receives both
     * the EditText and the button when OK is pressed.
     */
    public final void editFilterValue(MenuButtonView menuButtonView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(menuButtonView.getButtonText());
        EditText editText = new EditText(this);
        builder.setView(editText);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 7, editText, menuButtonView));
        builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(8));
        builder.show();
    }
}
