/*
 * The constructor fixes a default date range and one radio-button listener before any view exists.
 * onCreate wires up-navigation, the back callback, the list adapter, the chart and both radio
 * buttons, then hands off to a worker thread without waiting. From the options menu, the filter
 * item opens a dialog seeded with the current date range, and the print item passes reportItems
 * and a clients or products title to an ActionDialog.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.fragment.app.BackPressCallbacks;

import app.sales.callback.CallbackDispatcher;
import app.dialog.DialogHolder;
import app.engine.ActionDialog;
import app.finan.handlers.AccountGroups;
import app.adapter.CheckedChangeDispatcher;
import app.report.ClickHandler;
import app.report.ProductEditTask;
import app.ui2.DateValue;
import app.ui.CustomListAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * ABC curve report by clients or by products, with a chart and a list. The data is produced by
 * ProductEditTask on a background thread.
 */
public class HomeCurbaABCActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {

    public static final int INITIAL_MODE = 0;

    /**
     * Start and end of the report period, both final and built in the constructor; the filter
     * dialog reads their values cast to Date.
     */
    public final DateValue dataInicio;
    public final DateValue dataFim;
    /**
     * One listener, mode 7, handles check changes on both radio buttons.
     */
    public final CheckedChangeDispatcher checkListener;
    public LineChart curveChart;
    public AccountGroups filterState;
    public RadioButton clientesButton;
    public RadioButton produtosButton;
    /**
     * Not assigned in this class; the print action passes its current value as it stands.
     */
    public ArrayList reportItems;
    public CustomListAdapter abcAdapter;
    public ListView listView;

    public HomeCurbaABCActivity(){
        this.dataInicio = DateValue.ofMonth(2010, 1);
        this.dataFim = new DateValue(2);
        checkListener = new CheckedChangeDispatcher(this, 7);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_curva_abc_activity);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registered with this activity as its lifecycle owner, so the dispatcher drops the
        // callback once the activity is destroyed.
        BackPressCallbacks onBack = new BackPressCallbacks(this, 13);
        this.getOnBackPressedDispatcher().addCallback(this, onBack);

        this.getIntent().getExtras();
        this.listView = (ListView) this.findViewById(R.id.lvLanctos);
        this.curveChart = (LineChart) this.findViewById(R.id.chart1);
        // The adapter gets its inflater through a field after construction, before it is attached
        // to the list.
        this.abcAdapter = new CustomListAdapter(this, 0, 10);
        LayoutInflater inflater = LayoutInflater.from(this);
        this.abcAdapter.inflater = inflater;
        this.listView.setAdapter(abcAdapter);
        this.clientesButton = (RadioButton) this.findViewById(R.id.rb_clientes);
        this.produtosButton = (RadioButton) this.findViewById(R.id.rb_produtos);
        this.clientesButton.setOnCheckedChangeListener(checkListener);
        this.produtosButton.setOnCheckedChangeListener(checkListener);
        // filterState starts from an empty AccountGroups, and ProductEditTask mode 1 then runs on
        // a thread that is started and not kept.
        this.filterState = new AccountGroups("");

        (new Thread(new ProductEditTask(this, 1))).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_curva_abc, menu);
        return true;
    }

    /**
     * Both query callbacks do nothing and return false, which leaves a SearchView to its default
     * handling.
     */
    @Override
    public final boolean onQueryTextSubmit(String newText) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        else if (itemId != R.id.action_filto_datas) {
            if (itemId == R.id.action_imprimir) {
                ArrayList items = this.reportItems;
                String title;
                // The products title is used whenever the clients button is not checked, including
                // when neither button is checked.
                if (clientesButton.isChecked()) {
                    title = VMApp.currentApp.getString(R.string.relatorio_curva_abc_clientes);
                }
                else {
                    title = VMApp.currentApp.getString(R.string.relatorio_curva_abc_produtos);
                }

                CallbackDispatcher callbackDispatcher = new CallbackDispatcher(title, 11, items, false);
                ActionDialog dialog = new ActionDialog(this, callbackDispatcher);
                dialog.mode = 96;
                dialog.show();
            }
        }
        else {
            // The holder's dialog field is cast to AlertDialog.Builder to set the title, so it
            // must hold a builder.
            DialogHolder dialogHolder = new DialogHolder(this, 15);
            String title = this.getString(R.string.filtro);
            ((AlertDialog.Builder) dialogHolder.dialog).setTitle(title);
            dialogHolder.setDateRange((Date) dataInicio.value, (Date) dataFim.value);
            dialogHolder.list = new ClickHandler(this, 10);
            dialogHolder.show2();
        }
        // Every item except home, including the filter and print items, is also passed to the
        // superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
