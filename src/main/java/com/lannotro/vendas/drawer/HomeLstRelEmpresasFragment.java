/*
 * Shows a filterable, sortable list of companies and can export the listed rows to a temporary
 * file. onCreate adds the filter menu button, loads the saved sort order and direction and calls
 * reloadData. reloadData turns the filter buttons after the first into filterValues and starts a
 * MultiPurposeTask that is handed this activity. The text filter dialog and the sort dialog work
 * through handlers that also receive this activity.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;


import app.report.DialogClickHandler;
import app.report.FinishOnBackCallback;
import app.report.BackgroundJob;
import app.report.SortClickListener;
import app.report.MultiPurposeTask;
import app.report.FiltroMenuListener;
import app.report.DismissDialogListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.pedido.FlowLayout;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.home.HomeMenu;

import app.ui.CompanyAdapter;

import app.db.Company;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui2.PdfShareUtils;
import app.ui2.Constants;
import app.ui2.SalesUtils;

public class HomeLstRelEmpresasFragment extends VMAppCompatActivity {

    public static final int DEFAULT_SORT = 0;
    public CompanyAdapter adapter;
    public FlowLayout flowPanel;
    public ListView listView;
    /**
     * Final and shared through the activity; reloadData clears it and refills it from the filter
     * buttons on every call.
     */
    public final HashMap<String, String> filterValues = new HashMap<String, String>();
    /**
     * Start at 0 and are overwritten in onCreate by the values saved under #emp_ordem and
     * #emp_direcao.
     */
    public int sortOrder = 0, sortDirection = 0;
    /**
     * Each listener carries a code from 0 to 5; onCreate attaches only nameFilterHandler, to the
     * first filter button.
     */
    public final FiltroMenuListener nameFilterHandler = new FiltroMenuListener(this, 0);
    public final FiltroMenuListener cityFilterHandler = new FiltroMenuListener(this, 1);
    public final FiltroMenuListener stateFilterHandler = new FiltroMenuListener(this, 2);
    public final FiltroMenuListener zipFilterHandler = new FiltroMenuListener(this, 3);
    public final FiltroMenuListener activeFilterHandler = new FiltroMenuListener(this, 4);
    public final FiltroMenuListener typeFilterHandler = new FiltroMenuListener(this, 5);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_rel_empresas_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        FinishOnBackCallback backCallback = new FinishOnBackCallback(this, 13);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        flowPanel = (FlowLayout) findViewById(R.id.flowPanel);

        // Added while the panel is empty, so it gets the filter icon and becomes child 0, which
        // reloadData skips.
        MenuButtonView view = addFilterButton();
        view.setButtonText(getString(R.string.filtrar));
        view.inflateMenu(R.menu.popup_add_filtro_rel_empresas);
        view.listener = this.nameFilterHandler;

        this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#emp_ordem");
        this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#emp_direcao");

        adapter = new CompanyAdapter(this);
        listView = (ListView) findViewById(R.id.lvRelEmpresas);
        listView.setChoiceMode(1);
        listView.setAdapter(adapter);

        // Called after flowPanel and the adapter are set up, because reloadData walks flowPanel's
        // children.
        reloadData();
    }

    /**
     * The first button in an empty panel gets the filter icon and any later one gets the overflow
     * icon; the new button is appended at the end.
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
     * Unlike the sold-products screen there is no date fallback here: with no filter that has a
     * value, the task starts with an empty map.
     */
    public final void reloadData() {
        final HashMap<String, String> filtros = this.filterValues;
        filtros.clear();
        // child 0 is the filter menu button itself
        for (int i = 1; i < this.flowPanel.getChildCount(); ++i) {
            final MenuButtonView btn = (MenuButtonView) this.flowPanel.getChildAt(i);
            final HashMap<String, String> filtros2 = filtros;
            final String tag = btn.getHintText();
            final String value = btn.getSubtitleText();
            // Filter buttons with an empty subtitle are left out; the others add their hint text
            // as the key and their escaped subtitle as the value.
            if (!value.equals("")) {
                filtros2.put(tag, SalesUtils.escapeSqlString(value));
            }
        }
        new MultiPurposeTask(this).execute(new Void[0]);
    }

    /**
     * The OK handler is given the EditText and the sender button so it can apply the typed text to
     * that filter; Cancel only dismisses.
     */
    public final void showTextFilterDialog(final MenuButtonView sender) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sender.getButtonText());

        final EditText view = new EditText(this);
        builder.setView(view);

        builder.setPositiveButton(getString(android.R.string.ok), new DialogClickHandler(this, 17, view, sender));

        builder.setNegativeButton(getString(android.R.string.cancel), new DismissDialogListener(21));

        builder.show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        this.getMenuInflater().inflate(R.menu.menu_lst_rel_empresas, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_ordenar_empresas: {

                // Reread from preferences so the dialog opens on the last saved choice; the dialog
                // offers two options, by name and by address.
                this.sortOrder = PdfShareUtils.getPreferenceIntFrom(this, "#emp_ordem");
                this.sortDirection = PdfShareUtils.getPreferenceIntFrom(this, "#emp_direcao");
                final String[] options = new String[]{VMApp.instance.getString(R.string.razao_social_nome), VMApp.instance.getString(R.string.uf_cidade_bairro_endereco_nro)};
                final HomeMenu menu = new HomeMenu(this, options, sortOrder, sortDirection);
                ((AlertDialog.Builder) menu.extra).setTitle(VMApp.instance.getString(R.string.ordenacao)); // title
                menu.primary = new SortClickListener(this, 5);
                menu.showMultiChoiceDialog();

                break;
            }

            case R.id.action_imprimir_empresas: {

                // Copies every row currently in the adapter, as Company objects, for the export.
                final ArrayList<Company> selected = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); ++i) {
                    final Company p = (Company) adapter.getItem(i);
                    selected.add(p);
                }

                try {
                    // The temporary file is created in the shared directory with the prefix and
                    // suffix from Constants; if creating it throws, the outer catch prints the
                    // stack trace and no job starts.
                    final File file = File.createTempFile(Constants.TEMP_FILE_PREFIX, Constants.TEMP_FILE_SUFFIX, PdfShareUtils.getSharedDir());
                    try {
                        // Runs in the background with the file and the copied rows; an exception
                        // from starting the job is only logged under the tag "error".
                        new BackgroundJob(this, file, selected).execute(new Void[0]);
                        System.gc();
                    } catch (Exception e) {
                        Log.d("error", e.toString());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                break;
            }
            case android.R.id.home: {
                // Returns true so the home item is not also passed to the superclass.
                this.finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
