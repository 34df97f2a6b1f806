/*
 * Lists ChargeLine rows loaded by a BackgroundTask, filtered by a row of filter buttons and by a
 * search field, with menu actions to sort, view on a map and print. The first button in
 * filterPanel adds filters, and each later button holds one value that reloadData copies into the
 * shared params map before starting the task. The filter dialogs feed their results back through
 * handler objects that receive the edited button. Sort order and direction are read from saved
 * preferences when the activity is created and again each time the sort dialog opens.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.BackPressCallbacks;

import app.adapter.BackgroundTask;
import app.adapter.RowAdapter2;
import app.db.ChargeLine;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.dialog.DialogHolder;
import app.home.HomeMenu;
import app.report.BackgroundJob;
import app.report.CheckedItemListener;
import app.report.CobrancaMenuListener;
import app.report.DialogClickHandler;
import app.report.DismissDialogListener;
import app.report.SortClickListener;
import app.task.ActionHandler;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class HomeLstCobrancaFragment extends VMAppCompatActivity implements SearchView.OnQueryTextListener {
    public static final int DEFAULT_VALUE = 0;
    public RowAdapter2 adapter;
    public ListView listView;
    /**
     * Rebuilt from the filter buttons on every reloadData call. Filter values are escaped with
     * SalesUtils.escapeSqlString, except the extra detail entry added for a date filter.
     */
    public final HashMap params;
    /**
     * Search state shared with the background load. Only onQueryTextSubmit stores non-empty text.
     */
    public String searchText;
    public boolean searchActive;
    public FlowLayout filterPanel;
    public TextView noDataText;
    public int sortOrder;
    public int sortDirection;
    /**
     * Nine listeners share this activity, each with a distinct code from 0 to 8. filterListener is
     * attached to the first filter button.
     */
    public final CobrancaMenuListener filterListener;
    public final CobrancaMenuListener sortListener;
    public final CobrancaMenuListener periodListener;
    public final CobrancaMenuListener valueListener;
    public final CobrancaMenuListener dateListener;
    public final CobrancaMenuListener statusListener;
    public final CobrancaMenuListener orderListener;
    public final CobrancaMenuListener directionListener;
    public final CobrancaMenuListener limitListener;

    public HomeLstCobrancaFragment() {
        this.params = new HashMap();
        this.searchText = "";
        this.sortOrder = DEFAULT_VALUE;
        this.sortDirection = DEFAULT_VALUE;
        this.filterListener = new CobrancaMenuListener(this, 4);
        this.sortListener = new CobrancaMenuListener(this, 5);
        this.periodListener = new CobrancaMenuListener(this, 6);
        this.valueListener = new CobrancaMenuListener(this, 7);
        this.dateListener = new CobrancaMenuListener(this, 8);
        this.statusListener = new CobrancaMenuListener(this, 0);
        this.orderListener = new CobrancaMenuListener(this, 1);
        this.directionListener = new CobrancaMenuListener(this, 2);
        this.limitListener = new CobrancaMenuListener(this, 3);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_lst_cobranca_activity);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressCallbacks callback = new BackPressCallbacks(this, 28);
        getOnBackPressedDispatcher().addCallback(this, callback);
        this.filterPanel = this.findViewById(R.id.flowPanel);
        final MenuButtonView filterMenu = this.createFilterButton();
        final String filter = this.getString(R.string.filtrar);
        filterMenu.button.setText(filter);
        filterMenu.inflateMenu(R.menu.popup_add_filtro_rel_cobranca);
        filterMenu.listener = this.filterListener;
        // Reads the saved sort settings under the keys #cob_ordem and #cob_direcao.
        this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#cob_ordem");
        this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#cob_direcao");
        this.adapter = new RowAdapter2(this, 18, false);
        this.listView = this.findViewById(R.id.lvCobranca);
        this.noDataText = this.findViewById(R.id.txt_tit_no_data);
        this.listView.setAdapter(this.adapter);
        this.reloadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_lst_cobranca, menu);
        // The search field's hint is the client label, and this activity receives its query
        // callbacks.
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(VMApp.currentApp.getString(R.string.cliente));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        int itemId;
        String[] array;
        HomeMenu menu;
        CharSequence quickTest;
        switch (itemId = menuItem.getItemId()) {
            case R.id.action_ordenar_cob:
                // Re-reads the preferences before opening the dialog, so it shows the saved values
                // even if they changed since onCreate.
                this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#cob_ordem");
                this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#cob_direcao");
                itemId = this.sortOrder;
                final int direcao = this.sortDirection;
                final String titulo1 = VMApp.currentApp.getString(R.string.razao_social_nome);
                final String titulo2 = VMApp.currentApp.getString(R.string.uf_cidade_bairro_endereco_nro);
                final String titulo3 = VMApp.currentApp.getString(R.string.valor1);
                // Three sort keys are offered, and the index chosen is what sortOrder refers to.
                // SortClickListener code 1 handles confirmation.
                array = new String[] { titulo1, titulo2, titulo3 };
                menu = new HomeMenu(this, array, itemId, direcao);
                quickTest = VMApp.currentApp.getString(R.string.ordenacao);
                ((AlertDialog.Builder) menu.extra).setTitle(quickTest);
                menu.primary = new SortClickListener(this, 1);
                menu.showMultiChoiceDialog();
                break;
            case R.id.action_ver_mapa:
                final ArrayList<String> list = new ArrayList<String>();
                for(int i = 0, count = adapter.getCount(); i < count; i++) {
                    // The map receives the sequence of each ChargeLine in the adapter as strings
                    // under LISTA_IDS.
                    list.add(String.valueOf(((ChargeLine) adapter.getItem(i)).sequence));
                }
                final Intent intent = new Intent(this, MapsWorksActivity.class);
                intent.putExtra("TITULO", this.getTitle());
                intent.putStringArrayListExtra("LISTA_IDS", list);
                this.startActivity(intent);
                break;
            case R.id.action_imprimir_titulos_cob:
                final ArrayList<ChargeLine> list2 = new ArrayList<ChargeLine>();
                for (int i = 0; i < this.adapter.getCount(); ++i) {
                    list2.add((ChargeLine) this.adapter.getItem(i));
                }
                try {
                    // A failure to create the temporary file or to start the BackgroundJob is only
                    // logged, so the print action can end without any visible result.
                    final File file = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    try {
                        new BackgroundJob(this, file, list2).execute(new Void[0]);
                        System.gc();
                    } catch (Exception ex) {
                        Log.d("error", ex.toString());
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                break;
            case android.R.id.home:
                this.finish();
                return true;
        }
        // Every handled item except home also falls through to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onQueryTextChange(final String searchText) {
        // Any edit to the query clears the stored text, sets searchActive to false and reloads.
        // Text is kept only when it is submitted.
        this.searchText = "";
        this.searchActive = (this.searchText.length() > 0);
        this.reloadData();
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(final String searchText) {
        this.searchText = searchText;
        // Submitting an empty query switches search off, and any other text switches it on.
        this.searchActive = (searchText.length() > 0);
        this.reloadData();
        return false;
    }

    public final MenuButtonView createFilterButton() {
        final MenuButtonView view = new MenuButtonView(this);
        // Only a button added to an empty panel gets the filter icon, which keeps the add-filter
        // button at index 0.
        if (this.filterPanel.getChildCount() == 0) {
            view.setImageResurce(this.getResources().getDrawable(R.drawable.img_filtro));
        } else {
            view.setImageResurce(this.getResources().getDrawable(R.drawable.menu_overflow));
        }
        this.filterPanel.addView(view);
        return view;
    }

    /**
     * Reloads straight after removal so that params no longer contain the removed button's value.
     */
    public final void removeFilter(final View view) {
        this.filterPanel.removeView(view);
        this.reloadData();
    }

    /**
     * Offers every user from DatabaseHelper.listUsuarios in a multi-choice dialog, labelled like
     * "7 - Name" from userId and name, with every row checked at the start. CheckedItemListener is
     * given the same checkedItems array, and DialogClickHandler code 8 receives the user list and
     * the button on OK. An empty user list gives a dialog with no rows.
     */
    public final void chooseFilterValues(final MenuButtonView menuButtonView) {
        final DatabaseHelper instance = DatabaseHelper.getInstance(this.getApplicationContext());
        final ArrayList listUsuarios = instance.listUsuarios();
        final CharSequence[] items = new CharSequence[listUsuarios.size()];
        final boolean[] checkedItems = new boolean[listUsuarios.size()];
        for (int i = 0; i < listUsuarios.size(); ++i) {
            checkedItems[i] = true;
        }
        for (int j = 0; j < listUsuarios.size(); ++j) {
            final CompanyProfile companyProfile = (CompanyProfile) listUsuarios.get(j);
            final Locale us = Locale.US;
            items[j] = companyProfile.userId + " - " + companyProfile.name;
        }
        new AlertDialog.Builder(this).setMultiChoiceItems(items, checkedItems, new CheckedItemListener(checkedItems, 0)).setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 8, listUsuarios, menuButtonView)).setNegativeButton(android.R.string.cancel, new DismissDialogListener(11)).show();
    }

    public final void reloadData() {
        this.params.clear();
        // Index 0 is the add-filter button and is skipped, and buttons with an empty subtitle are
        // ignored. A button whose hint text is DT_PEDIDO_INI also adds a second entry, keyed by
        // its value text, that holds its detail text unescaped.
        for (int i = 1; i < this.filterPanel.getChildCount(); ++i) {
            final MenuButtonView menuButtonView = (MenuButtonView) this.filterPanel.getChildAt(i);
            if (!menuButtonView.getSubtitleText().equals("")) {
                this.params.put(menuButtonView.getHintText(), SalesUtils.escapeSqlString(menuButtonView.getSubtitleText()));
                if ("DT_PEDIDO_INI".equals(menuButtonView.getHintText())) {
                    this.params.put(menuButtonView.getValueText(), menuButtonView.getDetailText());
                }
            }
        }
        new BackgroundTask(this).execute(new Void[0]);
    }

    /**
     * Opens a date-range dialog preset to the current month's first and last day. ActionHandler
     * code 13 receives the button so it can store the chosen range.
     */
    public final void pickDateRange(final MenuButtonView menuButtonView) {
        final DateValue startOfMonth = SalesUtils.startOfMonth();
        final DateValue endOfMonth = SalesUtils.endOfMonth();
        final DialogHolder dialogHolder = new DialogHolder(this, 15);
        final String titleName = menuButtonView.getButtonText();
        ((AlertDialog.Builder) dialogHolder.dialog).setTitle(titleName);
        dialogHolder.setDateRange((Date) startOfMonth.value, (Date) endOfMonth.value);
        dialogHolder.list = new ActionHandler(this, 13, menuButtonView, false);
        dialogHolder.show2();
    }

    /**
     * Asks for free text for one filter button. DialogClickHandler code 9 receives the EditText
     * and the button on OK.
     */
    public final void editFilterText(final MenuButtonView menuButtonView) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(menuButtonView.getButtonText());
        final EditText editText = new EditText(this);
        builder.setView(editText);
        builder.setPositiveButton(this.getString(android.R.string.ok), new DialogClickHandler(this, 9, editText, menuButtonView));
        builder.setNegativeButton(this.getString(android.R.string.cancel), new DismissDialogListener(12));
        builder.show();
    }
}
