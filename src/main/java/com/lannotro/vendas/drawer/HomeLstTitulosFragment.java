/*
 * Lists receivable or payable payment titles for one date period, with a month navigator, a panel
 * of filter buttons, a search box and multi-select actions. onCreate reads the type, group,
 * account list and start time from the launching intent, builds the views and makes the first
 * load. Every change to the period, filters, search text or a returned result goes through
 * reloadTitulos, which rebuilds the shared filters map and starts a BackgroundJob on this
 * activity. The listener fields are built when the object is constructed, so they already exist
 * when onCreate attaches them.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.u2_2;

import app.report.BackgroundJob;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FilterMenuListener;
import app.report.FinishOnBackCallback;
import app.report.MultiActionClickListener;
import app.report.SpreadsheetHandler;
import app.report.TitulosActionModeCallback;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.sales.callback.CallbackDispatcher3;

import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;

import app.dialog.DialogHolder;

import app.ui4.ListItemAdapter;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.db.PaymentTitle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeLstTitulosFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Kept as a public constant; nothing in this class reads it.
     */
    public static final int DEFAULT_TIPO_INDEX = 0;

    public ListItemAdapter adapter;

    public AccountGroups groupFilter;
    public CalendarPeriod dateRange;
    /**
     * Set by the search callbacks just before each reload.
     */
    public String queryText = "";
    public View monthLeftButton;
    public TextView monthText;
    public View monthRightButton;
    public FlowLayout filterPanel;
    /**
     * Filter key to value pairs. They are rebuilt from the filter panel on every reloadTitulos
     * call and are not kept between loads.
     */
    public final HashMap filters = new HashMap();
    public ListView listView;
    public TextView emptyView;

    /**
     * "R" picks the receivables title in onCreate; any other value picks the payables title. The
     * intent extra "tipo" can replace it.
     */
    public String tipo = "R";
    public ActionMode actionMode;

    /**
     * Comes from the intent extra "commatext_contas" and stays empty if that extra is absent.
     */
    public String commaTextContas = "";
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // The extras bundle is read without a null check, so a successful result must
                // carry extras.
                long idBaixa = bundle.getLong("idbaixa");
                // Only a positive "idbaixa" is wrapped in a one-element list and passed to u2_2.
                // The list is reloaded for every RESULT_OK, whether or not an id came back.
                if (idBaixa > 0) {
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(idBaixa);
                    new u2_2(this, ids).s();
                }
            }
            reloadTitulos();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_titulos_activity);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Back presses go to FinishOnBackCallback with code 19, not to the default back handling.
        getOnBackPressedDispatcher().addCallback(this, new FinishOnBackCallback(this, 19));


        monthLeftButton = findViewById(R.id.img_mes_left);
        monthText = (TextView) findViewById(R.id.txt_mes);
        monthRightButton = findViewById(R.id.img_mes_right);

        filterPanel = (FlowLayout) findViewById(R.id.flowPanel);
        // On an empty panel this first button gets the filter icon. reloadTitulos later skips
        // child 0 because of it.
        MenuButtonView filterButton = addFilterButton();
        filterButton.setButtonText(getString(R.string.filtrar));
        filterButton.inflateMenu(R.menu.popup_add_filtro_titulos);
        filterButton.listener = filterMenuListener;

        adapter = new ListItemAdapter(this, 1);

        listView = (ListView) findViewById(R.id.lvTitulos);
        emptyView = (TextView) findViewById(R.id.txt_tit_no_data);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(multiChoiceListener);

        // A value of 0 means no start time was supplied, and the period then keeps the default
        // position it gets from CalendarPeriod(2).
        long millis = 0;
        String grupo = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is read only when its key is present; otherwise the field defaults set
            // above stay in place.
            if (extras.containsKey("tipo")) { tipo = extras.getString("tipo", "R");}
            if (extras.containsKey("grupo")) { grupo = extras.getString("grupo", ""); }
            if (extras.containsKey("commatext_contas")) { commaTextContas = extras.getString("commatext_contas", ""); }

            if (extras.containsKey("timeinmillis")) {
                millis = extras.getLong("timeinmillis");
            }
        }
        groupFilter = new AccountGroups(grupo);

        dateRange = new CalendarPeriod(2);
        if (millis > 0) {
            // Moves the period so it contains the given instant before the label is drawn.
            dateRange.alignTo(millis);
        }
        monthText.setText(dateRange.formatLabel());
        monthLeftButton.setOnClickListener(monthClickListener);
        monthRightButton.setOnClickListener(monthClickListener);
        // The label tap is wrapped with code 15 around the same listener the arrows use, so it can
        // act differently from the arrow buttons.
        monthText.setOnClickListener(new MultiActionClickListener(monthClickListener, 15));

        setTitle(getString(tipo.equals("R") ? R.string.title_activity_lst_titulos_receber : R.string.title_activity_lst_titulos_pagar));

        reloadTitulos();
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lst_titulos, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The hint comes from the application context, not from the activity.
        searchView.setQueryHint(VMApp.context.getString(R.string.nome_ou_parcela));
        searchView.setOnQueryTextListener(this);
        // Applied after the listener is set, so the search view is fully configured before it is
        // laid out.
        SalesUtils.adjustSearchViewWidth(searchView);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_imprimir_titulos) {
            ArrayList<PaymentTitle> titulos = new ArrayList<>();
            // Copies every row the adapter currently shows, in display order, so the print options
            // work only on the filtered list.
            for(int index = 0; index < adapter.getCount(); index++) {
                titulos.add((PaymentTitle)adapter.getItem(index));
            }
            ActionDialog printOptions = new ActionDialog(this, new SpreadsheetHandler(this, titulos, this, 6));
            // 127 sets the lower seven option bits of the dialog at once.
            printOptions.optionFlags = 127;
            printOptions.show();
        }

        if (i == R.id.action_resumo) {
            ArrayList<PaymentTitle> lista = new ArrayList<>();
            for(int x = 0; x < adapter.getCount(); x++) {
                PaymentTitle entry = (PaymentTitle) adapter.getItem(x);
                // Unlike the print path, the summary drops null rows before passing the list on.
                if (entry != null) {
                    lista.add(entry);
                }
            }
            FinanTitulosEfetuadosPendentesActivity.showChargeMethodSummary(HomeLstTitulosFragment.this, lista);
        }
        if (i == android.R.id.home) {
            this.finish();
            return true;
        }
        // The print and summary items are handled above but still fall through to the superclass.
        // Only Home returns early.
        return super.onOptionsItemSelected(item);
    }

    public boolean hasQueryFilter = false;
    @Override
    public final boolean onQueryTextChange(String newText) {
        // Any text change resets the query to empty and reloads. Only onQueryTextSubmit sets a
        // non-empty query, so typing alone does not narrow the list.
        queryText = "";
        hasQueryFilter = queryText.length() > 0;
        reloadTitulos();
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Example: submitting "12" sets queryText to "12" and hasQueryFilter to true, then
        // reloads.
        queryText = query;
        hasQueryFilter = query.length() > 0;
        reloadTitulos();
        return false;
    }

    public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 16);

    public final FilterMenuListener filterMenuListener = new FilterMenuListener(this, 0);

    public final FilterMenuListener dateListener = new FilterMenuListener(this, 1);

    public final FilterMenuListener printListener = new FilterMenuListener(this, 2);

    public final FilterMenuListener summaryListener = new FilterMenuListener(this, 3);

    public final FilterMenuListener textFilterListener = new FilterMenuListener(this, 4);

    public final FilterMenuListener clearFilterListener = new FilterMenuListener(this, 5);

    public final MenuButtonView addFilterButton() {
        MenuButtonView filterView = new MenuButtonView(HomeLstTitulosFragment.this);
        // The first button on the panel gets the filter icon and every later one gets the overflow
        // icon.
        filterView.setImageResurce(filterPanel.getChildCount() == 0 ? getResources().getDrawable(R.drawable.img_filtro) : getResources().getDrawable(R.drawable.menu_overflow));

        filterPanel.addView(filterView);
        return filterView;
    }

    public final void reloadTitulos() {
        filters.clear();
        // Starts at 1 to skip the filter menu button added first in onCreate. Buttons with an
        // empty subtitle add nothing.
        for (int i = 1; i < filterPanel.getChildCount(); i++) {
            MenuButtonView filterView = (MenuButtonView) filterPanel.getChildAt(i);
            if (!filterView.getSubtitleText().equals("")) {
                // The key is the button's hint text and the value is its subtitle after SQL
                // escaping.
                filters.put(filterView.getHintText(), SalesUtils.escapeSqlString(filterView.getSubtitleText()));
                if ("DT_PEDIDO_INI".equals(filterView.getHintText()) || "DT_ENTREGA_INI".equals(filterView.getHintText())) {
                    // A date-start filter also stores a second pair, value text to detail text,
                    // without escaping. One button can therefore supply both ends of a range.
                    filters.put(filterView.getValueText(), filterView.getDetailText());
                }
            }
        }
        // With no active filter buttons, the current period becomes the order-date range. Example:
        // a period from the 1st to the 31st gives DT_PEDIDO_INI and DT_PEDIDO_FIM as those two
        // dates in yyyy-MM-dd.
        if (filters.size() == 0) {
            filters.put("DT_PEDIDO_INI", dateRange.getRangeStart().formatPattern("yyyy-MM-dd"));
            filters.put("DT_PEDIDO_FIM", dateRange.getRangeEnd().formatPattern("yyyy-MM-dd"));
        }
        new BackgroundJob(this).execute();
    }

    public final void showDatePicker(final MenuButtonView filterView) {
        // The picker always opens on the current month, whatever value the button already holds.
        DateValue dtInicio = SalesUtils.startOfMonth();
        DateValue dtFim = SalesUtils.endOfMonth();
        DialogHolder dateDialog = new DialogHolder(this, 15);
        ((AlertDialog.Builder) dateDialog.dialog).setTitle(filterView.getButtonText());
        dateDialog.setDateRange((Date) dtInicio.value, (Date) dtFim.value);
        // The chosen range is handed to callback 22 together with the button, so the result is
        // written back to that button.
        dateDialog.list = new CallbackDispatcher3(22, this, filterView);
        dateDialog.show2();
    }

    public final void showTextFilterDialog(final MenuButtonView filterView) {
        androidx.appcompat.app.AlertDialog.Builder textInputDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        textInputDialog.setTitle(filterView.getButtonText());
        final EditText editText = new EditText(this);
        textInputDialog.setView(editText);
        // On OK, the typed text and the target button go to DialogClickHandler. Cancel only
        // dismisses the dialog.
        textInputDialog.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 19, editText, filterView));
        textInputDialog.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(23));
        textInputDialog.show();
    }

    public final TitulosActionModeCallback multiChoiceListener = new TitulosActionModeCallback(this);

}
