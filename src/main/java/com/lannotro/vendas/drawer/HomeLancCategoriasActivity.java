/*
 * Lists financial entries grouped by category for one period. onCreate reads the group and period
 * from the extras, builds grupoFilter and periodoFilter, and wires the month arrows and label to
 * one shared CategoriasClickListener. It then calls loadLancamentos, which runs DrawerUpdateTask
 * on a background thread. A submitted search stores query and reloads. The menu item opens a
 * CategoriasSheetFragment whose export button uses a listener tied back to this activity.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.report.CategoriasClickListener;
import app.report.DrawerUpdateTask;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.ui.CustomListAdapter;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import app.util.ListViewUtil;
import app.view.ViewCache;

import app.ui2.PdfShareUtils;

import app.db.Category;

public class HomeLancCategoriasActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public CustomListAdapter adapter;
    public ListView listView;
    public long idCatFinan;
    public AccountGroups grupoFilter;
    public CalendarPeriod periodoFilter;
    public final LinkedHashMap pendingFilters = new LinkedHashMap();
    /**
     * Empty until onQueryTextSubmit replaces it, just before reloading.
     */
    public String query = "";

    public View imgMesLeft;
    public TextView txtMes;
    public View imgMesRight;
    public final CategoriasClickListener clickListener = new CategoriasClickListener(this, 1);
    /**
     * Set when the menu opens the sheet, or by the sheet itself in onCreateView when it had no
     * listener.
     */
    public CategoriasSheetFragment categoriasSheet;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contas_lanc_categorias_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Bundle extras = getIntent().getExtras();
        String grupo = "";
        int navmode = 0;
        long timeinmillis = 0;
        if (extras != null) {
            PdfShareUtils.parseLongList(extras.getString("COMMA_TEXT"));
            final String categoryLabel = Category.KEY_ID;
            idCatFinan = extras.getLong("idcatfinan", 0);
            // The group, navmode and timeinmillis are read only when "navmode" is present;
            // otherwise the filters get "", 0 and 0.
            if (extras.containsKey("navmode")) {
                grupo = extras.getString("grupo", "");
                navmode = extras.getInt("navmode", 0);
                timeinmillis = extras.getLong("timeinmillis", 0);
            }
        }

        listView = (ListView) findViewById(R.id.lvLanctos);
        final PieChart mChart = (PieChart) findViewById(R.id.chart1);

        imgMesLeft = findViewById(R.id.img_mes_left);
        txtMes = (TextView) findViewById(R.id.txt_mes);
        imgMesRight = findViewById(R.id.img_mes_right);

        final WeakHashMap viewMap = ViewCache.cache;
        ListViewUtil.setNestedScrolling(listView, true);

        // Created before the list is loaded, so the background task has an adapter to fill.
        adapter = new CustomListAdapter(this, 9);
        listView.setAdapter(adapter);

        grupoFilter = new AccountGroups(grupo);
        // Must come before the label text below, which reads this same periodoFilter through
        // clickListener.activity.
        periodoFilter = new CalendarPeriod(timeinmillis, navmode);

        // Both arrows share clickListener, which tells them apart by the clicked view.
        imgMesLeft.setOnClickListener(clickListener);
        imgMesRight.setOnClickListener(clickListener);
        txtMes.setText(clickListener.activity.periodoFilter.formatLabel());
        // Tapping the month label is routed through the same clickListener, wrapped with action
        // 21.
        txtMes.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(clickListener, 21));

        final Button btnAjust = (Button) findViewById(R.id.btnAjustCat);
        btnAjust.setOnClickListener(new CategoriasClickListener(this, 0));

        loadLancamentos();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.action_menu_contas) {
            final CategoriasClickListener listener = new CategoriasClickListener(this, 2);
            categoriasSheet = new CategoriasSheetFragment();
            categoriasSheet.listener = listener;
            categoriasSheet.show(getSupportFragmentManager(), categoriasSheet.getTag());
        }

        return true;
    }

    @Override
    public final boolean onQueryTextChange(final String textCurrent) {
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(final String queryString) {
        query = queryString;
        // Returning false lets the SearchView also perform its default submit handling.
        loadLancamentos();
        return false;
    }

    public final void loadLancamentos() {

        // Each call starts its own thread, so the load never blocks the UI thread.
        new Thread(new DrawerUpdateTask(13, this, this)).start();
    }

    public static class CategoriasSheetFragment extends BottomSheetDialogFragment {
        /**
         * Attached to the buttons in onCreateView; when unset there, it is built from the hosting
         * activity.
         */
        public CategoriasClickListener listener;

        @Override
        public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View sheetView = inflater.inflate(R.layout.activity_lanc_categorias_sheet, container, false);
            // Also re-links the activity's categoriasSheet field to this instance, so the activity
            // can reach the sheet again.
            if (listener == null && getActivity() instanceof HomeLancCategoriasActivity) {
                ((HomeLancCategoriasActivity) getActivity()).categoriasSheet = this;
                listener = new CategoriasClickListener((HomeLancCategoriasActivity) getActivity(), 2);
            }
            // Only the export button is wired, and every id listed here gets the same listener.
            final int[] menuIds = new int[] { R.id.btn_exportar_excel };
            for (final int id : menuIds) {
                sheetView.findViewById(id).setOnClickListener(listener);
            }
            return sheetView;
        }
    }
}
