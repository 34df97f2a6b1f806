/*
 * Builds the same list, chart, month label and previous/next controls as the income/expense
 * screen. onCreate loads group, navigation mode and start time from the intent into AccountGroups
 * and CalendarPeriod, then runs ProductEditTask mode 21 on a new thread. Unlike the income/expense
 * screen, it does not register with ReportConfig for events.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.adapter.RowAdapter;

import app.report.RowListener;
import app.report.MultiActionClickListener;
import app.report.ProductEditTask;

import com.github.mikephil.charting.charts.LineChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;

import app.util.ListViewUtil;
import app.view.ViewCache;

import app.db.Transaction2;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Result screen with the same month navigation as the income/expense screen. Data is loaded by
 * ProductEditTask on a background thread at start and on each search submit.
 */
public class HomeResultadoActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener {
    public HashMap entries;
    public CalendarPeriod period;
    public RowAdapter adapter;
    public String tipo;
    public ListView listView;
    public TextView monthText;
    public View prevMonthButton;
    public View nextMonthButton;
    public LineChart chart;
    public AccountGroups group;
    public String query = "";
    /**
     * One instance, mode 23, serves both month buttons and is wrapped with mode 22 for the label;
     * its target is this activity, which the label code casts back.
     */
    public final MultiActionClickListener monthNavListener = new MultiActionClickListener(this, 23);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultado_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Bundle extras = getIntent().getExtras();
        String str = "";
        int n = 0;
        long longValue = 0;
        if (extras != null) {
            HashMap hashMap = Transaction2.cache;
            // tipo is fixed to R whenever extras exist, and no RECEITA_DESPESA extra is read; with
            // no extras it stays null.
            tipo = "R";
            if (extras.containsKey("navmode")) {
                str = extras.getString("grupo", "");
                n = extras.getInt("navmode", 0);
                longValue = extras.getLong("timeinmillis", 0);
            }
        }
        CharSequence title = VMApp.currentApp.getString(R.string.resultado);
        setTitle(title);
        this.listView = (ListView) findViewById(R.id.lvLanctos);
        this.chart = (LineChart) findViewById(R.id.chart1);
        this.prevMonthButton = findViewById(R.id.img_mes_left);
        this.monthText = (TextView) findViewById(R.id.txt_mes);
        this.nextMonthButton = findViewById(R.id.img_mes_right);
        WeakHashMap viewMap = ViewCache.views;
        ListViewUtil.configure(this.listView, true);
        // null as the second argument, so no callback object is given to the adapter here.
        this.adapter = new RowAdapter(this, null, 2);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new RowListener(5));
        this.group = new AccountGroups(str);
        this.period = new CalendarPeriod(longValue, n);
        TextView textView = this.monthText;
        View view = this.prevMonthButton;
        View view2 = this.nextMonthButton;
        final MultiActionClickListener listener = this.monthNavListener;
        view.setOnClickListener(listener);
        view2.setOnClickListener(listener);
        // period must be built before this cast reads it through listener.target.
        CharSequence str2 = ((HomeResultadoActivity) listener.target).period.formatLabel();
        textView.setText(str2);
        textView.setOnClickListener(new MultiActionClickListener(listener, 22));
        new Thread(new ProductEditTask(this, 21)).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        SearchView searchView;
        getMenuInflater().inflate(R.menu.menu_receitas_despesas, menu);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        CharSequence string = VMApp.currentApp.getString(R.string.descricao);
        searchView.setQueryHint(string);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item, including home, is consumed by returning true, and no action is taken.
        menuItem.getItemId();
        return true;
    }

    /**
     * Clearing the box sets query to "". Submit stores the text typed in query and reloads.
     */
    @Override
    public final boolean onQueryTextChange(String str) {
        if (str.length() == 0) {
            this.query = "";
            return false;
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        this.query = str;
        // Each submit starts a new thread running the same task as onCreate.
        new Thread(new ProductEditTask(this, 21)).start();
        return false;
    }
}
