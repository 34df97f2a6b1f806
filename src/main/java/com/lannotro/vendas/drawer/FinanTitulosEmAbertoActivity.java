/*
 * Shows a month-by-month list of payment installments, filtered by the account ids, user ids, type
 * and status passed in the launching intent. onCreate reads those extras, builds the title,
 * creates the period and wires the month controls, then calls loadData, which hands this activity
 * to a DrawerUpdateTask on a background thread. Submitting a search stores the text in query and
 * reloads. onObject receives a chosen PaymentTitle and opens its history dialog.
 */
package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.BackPressCallbacks;

import app.adapter.ObjectCallback2;

import app.report.DrawerUpdateTask;
import app.report.RowListener;
import app.report.OrderUtils;
import app.report.SearchCloseListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.CalendarPeriod;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui2.PdfShareUtils;

import app.ui3.EntityHistoryDialog;

import app.ui4.TitleRowAdapter;

import app.db.PaymentTitle;

public class FinanTitulosEmAbertoActivity extends VMAppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, ObjectCallback2 {
    public TitleRowAdapter adapter;
    public ListView listView;
    public View emptyView;
    public View gradeLayout;
    public TextView itemCountText;
    public TextView balanceText;
    public View prevMonthButton;
    public TextView monthLabel;
    public View nextMonthButton;
    /**
     * Parsed from comma-separated text with a default of "0"; both lists stay null when the intent
     * has no extras.
     */
    public ArrayList contaIds;
    public ArrayList userIds;
    public String tipo = "";
    /**
     * Left empty without extras; with extras it falls back to "AB".
     */
    public String status = "";
    public CalendarPeriod dataSource;
    public String query = "";

    public static final int DEFAULT_FLAG = 0;
    /**
     * One handler instance serves both month arrows, so they share its behaviour.
     */
    public final androidx.appcompat.app.ScreenClickHandlers clickListener = new androidx.appcompat.app.ScreenClickHandlers(this, 9);

    @Override
    public final void onObject(Object entityObj) {
        // The cast expects a PaymentTitle; any other object throws ClassCastException.
        PaymentTitle t = (PaymentTitle) entityObj;
        EntityHistoryDialog dialog = new EntityHistoryDialog(this, t.titleId);
        // The dialog is told whether the title is income, using the isReceita result.
        dialog.setPeriod(t.isReceita());
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "";
        setContentView(R.layout.finan_titulos_em_aberto_activity);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        BackPressCallbacks p = new BackPressCallbacks(this, 7);
        // Registered with this activity as owner, so the callback follows its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, p);
        long selectedYear = 0;
        int mode = 0;
        Bundle b = getIntent().getExtras();
        // Without extras the title is never set and the period starts from year 0 and mode 0.
        if(b != null) {
            contaIds = PdfShareUtils.parseLongList(b.getString("IDCONTA_COMMATEXT", "0"));
            userIds = PdfShareUtils.parseLongList(b.getString("IDSUSUARIO_COMMATEXT", "0"));
            title = b.getString("grupo", "");
            selectedYear = b.getLong("timeinmillis", 0);
            mode = b.getInt("navmode", 0);
            HashMap lookup = PaymentTitle.classCache;
            tipo = b.getString("tipo", "");
            status = b.getString("status", "AB");
            String temp = getString(R.string.pendentes);
            // For example, status "QT" with grupo "X" gives parcelas + " " + efetuadas + " X"; any
            // other status, including the default "AB", uses pendentes.
            if(status.equals("QT")) {
                temp = getString(R.string.efetuadas);
            }
            title = OrderUtils.concatFive(getString(R.string.parcelas), " ", temp, " ", title);
            setTitle(title);
        }
        prevMonthButton = findViewById(R.id.img_mes_left);
        monthLabel = (TextView)findViewById(R.id.txt_mes);
        nextMonthButton = findViewById(R.id.img_mes_right);

        adapter = new TitleRowAdapter(this, this, 0);
        listView = findViewById(R.id.lvTitulos);
        emptyView = findViewById(R.id.llfinan_vazio);
        gradeLayout = findViewById(R.id.llgrade_finan);
        TextView noDataText = findViewById(R.id.txt_finan_no_data);
        itemCountText = findViewById(R.id.txt_nro_itens);
        balanceText = findViewById(R.id.txt_vlr_saldo);
        listView.setOnItemClickListener(new RowListener(2));
        // Must be built before the month label reads its text from it.
        dataSource = new CalendarPeriod(selectedYear, mode);
        prevMonthButton.setOnClickListener(clickListener);
        nextMonthButton.setOnClickListener(clickListener);
        monthLabel.setText(((FinanTitulosEmAbertoActivity) clickListener.d).dataSource.getLabel());
        monthLabel.setOnClickListener(new androidx.appcompat.app.ScreenClickHandlers(clickListener, 8));
        // Runs last so every view the task may fill is already bound.
        loadData();
    }

  // Tratamento do ActionBar
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_finan_titulos_em_aberto, menu);
    MenuItem itemSearch = menu.findItem(R.id.search);
    SearchView aSearchView = (SearchView)itemSearch.getActionView();
    aSearchView.setQueryHint(VMApp.instance.getString(R.string.nome_ou_parcela));
    aSearchView.setOnQueryTextListener(this);
    // Closing the search goes to a separate listener, not to the query callbacks here.
    aSearchView.setOnCloseListener(new SearchCloseListener(this, 3));
    return true;
  }
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case android.R.id.home: {
        finish();
        return true;
      }
      default:
        return super.onOptionsItemSelected(item);
    }
  }
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The new text is kept in the field before the reload starts.
        this.query = query;
        loadData();
        // Returning false leaves the SearchView's default submit action in place.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing alone never reloads; only a submitted query does.
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    public final void loadData() {
        // Each call starts a new thread, so repeated submits can run several tasks at once.
        Thread thread = new Thread(new DrawerUpdateTask(DEFAULT_FLAG, this, this));
        thread.start();
    }
}
