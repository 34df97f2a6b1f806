/*
 * Shows a commission list for one calendar period, narrowed by a row of filter buttons and by a
 * submitted search. The onCreate method builds the views, the adapter and the period, then calls
 * reloadData. The reloadData method turns the filter buttons into entries in filterMap, or uses
 * the period's date range when no button gives a value, and then starts a BackgroundJob. The
 * search handlers, removeFilterButton and the dialogs all go back through reloadData. The print
 * action copies the adapter's rows into a list and hands it, with a new temp file, to a separate
 * BackgroundJob.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;


import app.adapter.RowAdapter2;
import app.dialog.DialogHolder;
import app.engine.HttpRequest2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.db.CompanyProfile;
import app.db.Salesperson;
import app.report.BackgroundJob;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.FinishOnBackCallback;
import app.report.FormValues;
import app.report.MenuButtonUpdater;
import app.report.MenuItemListener;
import app.report.MultiActionClickListener;
import app.report.OrderUtils;
import app.sales.callback.DispatchCallback;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeLstComissaoPorProduto extends VMAppCompatActivity implements
        SearchView.OnQueryTextListener {
    public static final int DEFAULT_INDEX = 0;
    public FlowLayout flowPanel;
    public View rightArrow;
    public View leftArrow;
    public TextView monthLabel;
    public ListView listView;
    public RowAdapter2 adapter;
    public CalendarPeriod period;
    /**
     * Maps each filter key to a FormValues holding the key, the value and the display text. It is
     * cleared and rebuilt on every reloadData call, so it only ever reflects the current buttons
     * or the default period.
     */
    public final HashMap filterMap = new HashMap();
    /**
     * These two fields are always set together. hasSearchQuery is true only when searchQuery is
     * non-empty.
     */
    public String searchQuery = "";
    public boolean hasSearchQuery = false;

    /**
     * Each listener gets this activity and an integer code, and the code is all that tells
     * instances of the same class apart.
     */
    public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 0);
    /**
     * Attached in onCreate to the first filter button, the one that inflates the add-filter popup
     * menu.
     */
    public final MenuItemListener menuListener = new MenuItemListener(this, 7);
    public final MenuItemListener removeFilterListener = new MenuItemListener(this, 8);
    public final MenuItemListener dateFilterListener = new MenuItemListener(this, 9);
    public final MenuItemListener textFilterListener = new MenuItemListener(this, 10);
    public final MenuItemListener listFilterListener = new MenuItemListener(this, 11);
    public final MenuItemListener actionZeroListener = new MenuItemListener(this, 0);
    public final MenuItemListener actionOneListener = new MenuItemListener(this, 1);
    public final MenuItemListener actionTwoListener = new MenuItemListener(this, 2);
    public final MenuItemListener actionThreeListener = new MenuItemListener(this, 3);
    public final MenuItemListener actionFourListener = new MenuItemListener(this, 4);
    public final MenuItemListener actionFiveListener = new MenuItemListener(this, 5);
    public final MenuItemListener actionSixListener = new MenuItemListener(this, 6);

    /**
     * The views are looked up before addFilterButton runs because that method reads flowPanel. The
     * adapter and period are created before reloadData because reloadData reads the period and the
     * job uses the activity's state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_comissao_por_produto_activity);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final FinishOnBackCallback onBackPressCallback = new FinishOnBackCallback(this, 0);
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressCallback);
        this.leftArrow = findViewById(R.id.img_mes_left);
        this.monthLabel = (TextView) findViewById(R.id.txt_mes);
        this.rightArrow = findViewById(R.id.img_mes_right);
        this.flowPanel = (FlowLayout) findViewById(R.id.flowPanel);
        // flowPanel is still empty here, so this button gets the filter icon and sits at index 0.
        // That is the index reloadData skips.
        final MenuButtonView filterButton = this.addFilterButton();
        String filtrar = this.getString(R.string.filtrar);
        filterButton.setButtonText(filtrar);
        filterButton.inflateMenu(R.menu.popup_add_filtro_comissao);
        filterButton.listener = this.menuListener;
        this.adapter = new RowAdapter2(this, 10, false);
        this.listView = (ListView)findViewById(R.id.lvComissao);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(this.adapter);
        new AccountGroups("");
        // The period must exist before the month label text is set and before reloadData builds
        // its default date filter from it.
        this.period = new CalendarPeriod(2);
        final TextView monthLabel = this.monthLabel;
        final View leftArrow = this.leftArrow;
        final View rightArrow = this.rightArrow;
        final MultiActionClickListener monthClickListener = this.monthClickListener;
        monthClickListener.getClass();
        leftArrow.setOnClickListener(monthClickListener);
        rightArrow.setOnClickListener(monthClickListener);
        monthLabel.setText(((HomeLstComissaoPorProduto) monthClickListener.target).period.formatLabel());
        monthLabel.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(monthClickListener, 29));
        this.reloadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_lst_comisao_analitico, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        String cliente1 = VMApp.currentApp.getString(R.string.cliente1);
        searchView.setQueryHint(cliente1);
        // With this activity as the listener, the onQueryTextChange and onQueryTextSubmit methods
        // below drive reloadData.
        searchView.setOnQueryTextListener(this);
        SalesUtils.adjustSearchViewWidth(searchView);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Every row currently in the adapter is collected into a separate list that is passed to
        // the print job.
        if (id == R.id.action_imprimir_comissao) {
            ArrayList lstComissao = new ArrayList();

            for (int i = 0; i < this.adapter.getCount(); ++i) {
                lstComissao.add(this.adapter.getComissaoItem(i));
            }

            try {
                File file = PdfShareUtils.getDocsDir();
                // If the temp file cannot be created, the outer catch prints the trace, shows the
                // error to the user and no job starts. A failure to start the job is logged by the
                // inner catch.
                File outputFile = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, file);

                try {
                    BackgroundJob backgroundJob = new BackgroundJob(this, outputFile, lstComissao);
                    backgroundJob.execute(new String[0]);
                    System.gc();
                } catch (Exception exception) {
                    String error = exception.toString();
                    Log.d("error", error);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(this, exception.toString(), Toast.LENGTH_LONG).show();
            }
        }

        // The print branch does not return, so after starting the job it falls through to
        // super.onOptionsItemSelected.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * newText is ignored. Any edit resets the search to empty and reloads, so a search term only
     * takes effect once it is submitted.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        this.searchQuery = "";
        this.hasSearchQuery = ("".length() > 0);
        this.reloadData();
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.searchQuery = query;
        // An empty submitted query leaves hasSearchQuery false, the same as having no search.
        this.hasSearchQuery = query.length() > 0;
        this.reloadData();
        // Returning false lets the SearchView also run its default handling.
        return false;
    }

    /**
     * Appends a button to the end of flowPanel. The first button in an empty panel gets the filter
     * icon and every later one gets the overflow icon.
     */
    public final MenuButtonView addFilterButton() {
        final MenuButtonView button = new MenuButtonView(this);
        final Resources res = this.getResources();
        Drawable imageRes;
        if (this.flowPanel.getChildCount() == 0) {
            imageRes = res.getDrawable(R.drawable.img_filtro);
        } else {
            imageRes = res.getDrawable(R.drawable.menu_overflow);
        }

        button.setImageResurce(imageRes);
        this.flowPanel.addView(button);
        return button;
    }

    /**
     * Reloading right after removal drops the removed button's filter, because reloadData rebuilds
     * filterMap only from the buttons still in the panel.
     */
    public final void removeFilterButton(View flow) {
        this.flowPanel.removeView(flow);
        this.reloadData();
    }

    /**
     * Rebuilds filterMap from scratch. Example: if the panel holds only the add-filter button, the
     * loop adds nothing, the map stays empty, and DT_PEDIDO_INI and DT_PEDIDO_FIM are set from the
     * period.
     */
    public final void reloadData() {
        final HashMap map = this.filterMap;
        map.clear();

        // Starts at 1 to skip the add-filter button at index 0, which carries no filter value.
        for (int index = 1; index < this.flowPanel.getChildCount(); ++index) {
            final MenuButtonView button = (MenuButtonView) this.flowPanel.getChildAt(index);
            // A button with an empty subtitle has no chosen value and adds nothing to the map.
            if (!button.getSubtitleText().equals("")) {
                this.putFilter(button.getHintText(), SalesUtils.escapeSqlString(button.getSubtitleText()), button.getButtonText());

                // The two start-date keys get a second entry. Its key comes from the button's
                // value text and its value from the detail text, so one button supplies both ends
                // of a date range.
                if ("DT_PEDIDO_INI".equals(button.getHintText()) || "DT_ENTREGA_INI".equals(button.getHintText())) {
                    this.putFilter(button.getValueText(), button.getDetailText(), "");
                }
            }
        }

        // The default range applies only when no button supplied a value. A submitted search alone
        // still uses the period's dates.
        if (map.size() == 0) {
            final String emissao1 = this.getString(R.string.emissao_1);
            // The display text reads like "<emissao_1>: <start> - <end>", using formatDate. The
            // stored values use yyyy-MM-dd.
            final String concatFive = OrderUtils.concatFive(emissao1, ": ", this.period.getRangeStart().formatDate(), " - ", this.period.getRangeEnd().formatDate());
            this.putFilter("DT_PEDIDO_INI", this.period.getRangeStart().formatPattern("yyyy-MM-dd"), concatFive);
            this.putFilter("DT_PEDIDO_FIM", this.period.getRangeEnd().formatPattern("yyyy-MM-dd"), "");
        }

        BackgroundJob backgroundJob = new BackgroundJob(this);
        backgroundJob.execute(new Void[0]);
    }

    /**
     * An existing FormValues for the key is reused, so a duplicate key overwrites the earlier
     * entry instead of adding a second one. firstValue always repeats the key.
     */
    public final void putFilter(String key, String value, String extraText) {
        HashMap map = this.filterMap;
        if (!map.containsKey(key)) {
            map.put(key, new FormValues());
        }

        ((FormValues) map.get(key)).firstValue = key;
        ((FormValues) map.get(key)).secondValue = value;
        ((FormValues) map.get(key)).thirdValue = extraText;
    }

    /**
     * Opens a date-range dialog titled with the button's extraText and preset to the start and end
     * of the current month. The chosen result goes to a DispatchCallback that knows the button.
     */
    public final void showDateFilterDialog(MenuButtonView buttonView) {
        final DateValue monthStart = SalesUtils.startOfMonth();
        final DateValue monthEnd = SalesUtils.endOfMonth();
        final DialogHolder dialogHolder = new DialogHolder(this, 15);
        final String text = buttonView.extraText;
        ((AlertDialog.Builder)dialogHolder.dialog).setTitle(text);
        final Date rangeStart = (Date) monthStart.value;
        final Date rangeEnd = (Date) monthEnd.value;
        dialogHolder.setDateRange(rangeStart, rangeEnd);
        DispatchCallback dispatchCallback = new DispatchCallback(15, this, buttonView);
        dialogHolder.list = dispatchCallback;
        dialogHolder.show2();
    }

    /**
     * A plain EditText dialog. The OK handler gets both the text field and the button so it can
     * copy the typed text onto the button. Cancel only dismisses.
     */
    public final void showTextFilterDialog(MenuButtonView buttonView) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(buttonView.extraText);

        EditText editText = new EditText(this);
        dialog.setView(editText);
        DialogClickHandler okHandler = new DialogClickHandler(this, 11, editText, buttonView);
        String okText = this.getString(android.R.string.ok);
        dialog.setPositiveButton(okText, okHandler);
        DismissDialogListener cancelHandler = new DismissDialogListener(14);
        String cancelText = this.getString(android.R.string.cancel);
        dialog.setNegativeButton(cancelText, cancelHandler);
        dialog.show();
    }

    /**
     * Offers the salespeople of the current company profile's group as selectable choices. The
     * MenuButtonUpdater receives the pick together with the button to update.
     */
    public final void showListFilterDialog(MenuButtonView buttonView) {
        HttpRequest2 request2 = new HttpRequest2();
        request2.context = this;
        request2.sellers = Salesperson.getByGroup(CompanyProfile.current().profileId);
        request2.selectable = true;
        MenuButtonUpdater buttonUpdater = new MenuButtonUpdater(this, buttonView);
        request2.callback = buttonUpdater;
        request2.send();
    }
}
