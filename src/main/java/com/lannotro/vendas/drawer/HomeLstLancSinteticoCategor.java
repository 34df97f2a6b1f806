/*
 * Shows the financial entries of one category with a month header, a multi-select list, a chart
 * and menu actions to add, compare and print. onCreate reads the category id, account ids, group,
 * reference time and date range from the launching intent's extras. It then wires the views to
 * shared listener objects and ends with loadData, which runs a background task keyed by
 * categoryId. The month header listeners reach this activity through their target, so monthNav
 * must exist before they are wired. Notifications from refreshObservable reach update, which
 * re-prepares the menu captured in onCreateOptionsMenu.
 */
package com.lannotro.vendas.drawer;

import app.print.EditClickListener;

import app.engine.ActionDialog;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ActionClickListener;

import app.report.BalanceObservable;
import app.report.CategorListener;
import app.report.ListItemClickListener2;
import app.report.MultiActionClickListener;
import app.report.MultiChoiceActionListener;
import app.report.SaleSummaryTask;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.charts.LineChart;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.CalendarPeriod;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import app.ui2.DateValue;

import app.ui3.LancamentoDialog;

import app.ui4.FinancialEntryAdapter;

import app.db.Category;
import app.db.Transaction2;

public class HomeLstLancSinteticoCategor extends VMAppCompatActivity implements Observer
{
    /**
     * Stays 0 when the intent has no idcatfinan extra; openEntryForm then returns without a dialog
     * if Category.findById finds nothing for it.
     */
    public long categoryId = 0L;
    /**
     * Comma-separated account ids from the commatext_contas extra, passed unchanged to the entry
     * dialog's loadContas; empty by default.
     */
    public String accountIdsCsv = "";
    public String group = "";

    /**
     * dateFrom and dateTo are assigned only when the intent carries extras, otherwise they stay
     * null.
     */
    public DateValue dateFrom;
    public DateValue dateTo;
    /**
     * Period state shared by the month label and its click listeners; aligned to the intent's
     * timeinmillis in onCreate.
     */
    public CalendarPeriod monthNav;

    public View prevMonthButton;
    public View nextMonthButton;
    public TextView monthLabel;

    public FinancialEntryAdapter listAdapter;
    public ActionMode actionMode;
    /**
     * Captured in onCreateOptionsMenu so update can re-prepare the same menu; it is null until the
     * menu has been created.
     */
    public Menu optionsMenu;
    public LineChart chart;

    /**
     * This activity subscribes to it in onCreate, so each notification calls update.
     */
    public final BalanceObservable refreshObservable = new BalanceObservable(2);
    /**
     * One instance serves both month arrows; refreshFields is called on it after monthNav changes
     * so the header is redrawn.
     */
    public final MultiActionClickListener monthClickListener = new MultiActionClickListener(this, 8);
    public final MultiChoiceActionListener selectionListener = new MultiChoiceActionListener(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_lst_lanc_sintetico_detalhe_activity);
        // Registered here so later notifications from refreshObservable call update on this
        // activity.
        refreshObservable.addObserver(this);

        Bundle extras = getIntent().getExtras();
        monthNav = new CalendarPeriod(2);

        if (extras != null)
        {
            if (extras.containsKey("idcatfinan"))
            {
                categoryId = extras.getLong("idcatfinan");
            }
            if (extras.containsKey("ds_cat"))
            {
                // The category name is appended to the current title, for example "Title" becomes
                // "Title - Food".
                setTitle(getTitle() + " - " + extras.getString("ds_cat"));
            }
            if (extras.containsKey("commatext_contas"))
            {
                accountIdsCsv = extras.getString("commatext_contas");
            }
            if (extras.containsKey("grupo"))
            {
                // The "" default also covers a key that is present but mapped to null, so group
                // never becomes null here.
                group = extras.getString("grupo", "");
            }

            // A missing timeinmillis reads as 0 and is still passed to alignTo.
            long millis = extras.getLong("timeinmillis", 0L);
            monthNav.alignTo(millis);

            // An absent dt_desde or dt_ate gives a null string to DateValue.
            dateFrom = new DateValue(
                    extras.getString("dt_desde"));
            dateTo = new DateValue(
                    extras.getString("dt_ate"));
        }

        prevMonthButton = findViewById(R.id.img_mes_left);
        monthLabel = (TextView) findViewById(R.id.txt_mes);
        nextMonthButton = findViewById(R.id.img_mes_right);
        listAdapter = new FinancialEntryAdapter(this);

        ListView listView = (ListView) findViewById(R.id.lvPedidoItens);
        chart = (LineChart) findViewById(R.id.chart1);

        listView.setOnItemClickListener(new ListItemClickListener2(this, 4));
        listView.setAdapter(listAdapter);
        // Modal multi-choice: a long press starts an action mode and selection changes go to
        // selectionListener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(selectionListener);

        FloatingActionMenu fabMenu = (FloatingActionMenu) findViewById(R.id.mnuFab);

        // The null check covers layouts without mnuFab; when present the menu is hidden, yet its
        // add button still gets a listener.
        if (fabMenu != null)
        {
            fabMenu.setVisibility(View.GONE);

            FloatingActionButton addButton = (FloatingActionButton) findViewById(R.id.fab_incluir_despesa);
            addButton.setOnClickListener(new ActionClickListener(19, this, fabMenu));
        }

        TextView label = monthLabel;
        View prevBtn = prevMonthButton;
        View nextBtn = nextMonthButton;
        MultiActionClickListener listener = monthClickListener;

        prevBtn.setOnClickListener(listener);
        nextBtn.setOnClickListener(listener);
        // listener.target is this activity, so the label shows monthNav's current period.
        label.setText(((HomeLstLancSinteticoCategor) listener.target).monthNav.formatLabel());
        // The label click reuses the arrow listener wrapped with a different action code.
        label.setOnClickListener(new MultiActionClickListener(listener, 7));
        // Runs last, after the adapter and list are set up.
        loadData();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_lanc_sintetico_detalhe, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_add:
                openEntryForm();
                break;

            case R.id.action_comparar:
                // Move the period back one step and refresh the month header
                DateValue prev = monthNav.getRangeStart();
                // The range start is moved back one year and monthNav re-aligned to that instant,
                // so a period starting in a given month moves to the same month a year earlier.
                prev.addYears(-1);
                monthNav.alignTo(prev.toCalendar().getTimeInMillis());
                monthClickListener.refreshFields();
                break;

            case R.id.action_imprimir:
                // Every adapter row is collected in list order and cast to Transaction2 for the
                // print dialog.
                ArrayList<Transaction2> items = new ArrayList<>();

                for (int idx = 0; idx < listAdapter.getCount(); idx++)
                {
                    items.add((Transaction2) listAdapter.getItem(idx));
                }

                ActionDialog dialog = new ActionDialog(this, new EditClickListener(1, items));
                dialog.mode = 96;
                dialog.show();
                break;
        }

        // Returns true for every item, including unmatched ones, so none reach super.
        return true;
    }

    /**
     * Each call starts a new asynchronous SaleSummaryTask with the current categoryId.
     */
    public final void loadData()
    {
        new SaleSummaryTask(this, categoryId).execute(new Void[0]);
    }

    /**
     * Builds a new Transaction2 of type "AV" and opens it in LancamentoDialog, limited to the
     * category's entry kind and to the accounts in accountIdsCsv.
     */
    public final void openEntryForm()
    {
        Category category = Category.findById(categoryId);

        if (category == null) return;

        Transaction2 newEntry = new Transaction2();
        newEntry.type = "AV";

        LancamentoDialog entryDialog = new LancamentoDialog(this, newEntry, new CategorListener(this, 0));

        // A category whose sync code is the income code only accepts income; any other only accepts
        // expense.
        if (category.syncCode.equals(Category.TYPE_INCOME))
        {
            entryDialog.selectReceitaOnly();
        }
        else
        {
            entryDialog.selectDespesaOnly();
        }

        entryDialog.loadContas(accountIdsCsv);

        // Assigned through the dialog's own field after the type restriction and account loading,
        // so the category id is on the entry the dialog holds when shown.
        Transaction2 entry = entryDialog.lancamento;
        entry.categoryId = categoryId;

        entryDialog.showDialog();
    }

    /**
     * Ignores the observable and data; any notification re-prepares the stored menu.
     */
    @Override
    public final void update(Observable observable, Object data)
    {
        onPrepareOptionsMenu(optionsMenu);
    }
}
