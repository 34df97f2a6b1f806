/*
 * Shows a period of sales as a bar chart plus one swipeable page per day, each page listing that
 * day's orders grouped by company with day totals. onCreate reads the group, period level and
 * start time from the intent extras into AccountGroups and CalendarPeriod. It then calls
 * setupDayPager, which builds one page per day and starts ChartLoader on a new thread. Month
 * navigation, search submit or close, and a finished move all call setupDayPager again, rebuilding
 * every page and the chart. Each page, when added, starts a DayLoadTask that queries the database
 * off the UI thread and fills the page afterwards. Tapping a list entry opens a sheet whose move
 * option lets the user reassign it to another account.
 */
package com.lannotro.vendas.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import adapters.SalesSummaryAdapter;
import callbacks.BooleanCallback2;
import callbacks.ObjectListener;
import app.db.DatabaseHelper;
import app.db.Entry2;
import app.db.SalesOrder;
import app.db.OrderItem2;
import app.db.PaymentTitle;
import app.db.Permissions;
import app.report.ReportBuilder;
import app.ui.RecurrenceDialog;
import app.search.OrderListAdapter;
import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.AccountGroups;
import json.JsonUtils;
import app.report.AccountChoiceListener;
import report.MoveEntryCallback;
import app.report.Amount;
import app.util.SqlBuilder;
import app.util.AppUtils;
import app.ui2.DateValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class HomeVendasMesGraficoActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public SalesSummaryAdapter contasAdapter;
    public ListView listView;
    public BarChart barChart;

    public View mesLeftButton;
    public TextView mesLabel;
    public View mesRightButton;

    /**
     * Period on screen; the month buttons move it, and setupDayPager and ChartLoader read its
     * range and current value.
     */
    public CalendarPeriod mesPeriodo;
    /**
     * Account group taken from the extras; it feeds the chart and supplies the accounts offered
     * when moving an entry.
     */
    public AccountGroups contaRepo;

    /**
     * Offset back from the last page that the pager opens on; 0 selects the last day of the
     * period.
     */
    public static final int DEFAULT_POSITION = 0;

    public ViewPager viewPager;
    /**
     * The most recently shown sheets; the click listeners reach the open sheet through these
     * fields, so each must be assigned before its sheet is shown.
     */
    public MenuSheet menuSheet;
    public LancamentoSheet lancamentoSheet;

    /**
     * Offers every account in contas except the entry's current one as a single-choice list. The
     * list is changed in place, and the same list goes to AccountChoiceListener, so label index i
     * matches contas index i only because the removal happens before the labels are built.
     */
    public static void showMoverParaDialog(Activity activity, Conta existingAccount, ObjectListener listener,
                                           AccountGroups sessao, ArrayList contas) {
        // Remove the selected account from the list...
        long selectedAccountId = existingAccount.id;
        // Only the first element whose id equals the current account's id is removed; if none
        // match, the list is left whole.
        int index = -1;
        for (int i = 0; i < contas.size(); i++) {
            if (selectedAccountId == ((Conta) contas.get(i)).id) {
                index = i;
                break;
            }
        }
        if (index > -1) contas.remove(index);

        // Setup the account list...
        String[] contasLabel = new String[contas.size()];
        for (int i = 0; i < contas.size(); i++) {
            // An id of 0 shows the bare name; any other id shows name and description, so name X
            // with description Y gives "X (Y)".
            if (((Conta) contas.get(i)).id == 0L) {
                contasLabel[i] = ((Conta) contas.get(i)).nome;
            } else {
                contasLabel[i] = String.format("%s (%s)", ((Conta) contas.get(i)).nome,
                        ((Conta) contas.get(i)).descricao);
            }
        }

        // Show the dialog...
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Checked item -1 means nothing starts selected; cancel only closes the dialog, with no
        // callback.
        builder.setTitle(VMApp.getResText(R.string.mover_para))
                .setSingleChoiceItems(contasLabel, -1, new AccountChoiceListener(activity, existingAccount, listener, sessao, contas))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for confirmation before moving a payment title, reusing RecurrenceDialog with its
     * checkbox hidden and the submit button enabled from the start; the user's answer reaches
     * callback.
     */
    public static void showMoverConfirmDialog(Activity activity, PaymentTitle paymentTitle, BooleanCallback2 callback) {
        String mensagem = VMApp.getResText(R.string.mover_o_titulo);
        String textoOpcaoSim = VMApp.getResText(R.string.mover);

        RecurrenceDialog recurrenceDialog = new RecurrenceDialog(activity);

        recurrenceDialog.messageText.setText(mensagem);
        recurrenceDialog.confirmCheck.setText("");

        recurrenceDialog.submitButton.setEnabled(true);
        recurrenceDialog.submitButton.setText(textoOpcaoSim);

        recurrenceDialog.confirmCheck.setVisibility(View.GONE);

        // The options are only shown when the title is already paid
        boolean isPaadt = paymentTitle.isPaid();

        recurrenceDialog.optionsGroup.setVisibility(isPaadt ? View.VISIBLE : View.GONE);

        recurrenceDialog.enableOnCheck = false;

        //Setup callback...
        recurrenceDialog.callback = callback;

        recurrenceDialog.dialog.show();
    }

    /**
     * Points the title at the chosen account, both in memory and in the database, then reports the
     * account to callback on the same thread. movePayments and the title's paid total are handed
     * to updateTituloConta, so whether payments follow the title is settled there.
     */
    public static void moveLancamento(Conta account, PaymentTitle parentEntry, boolean movePayments, ObjectListener callback) {
        Context context = VMApp.instance.getApplicationContext();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);

        long accountId = account.id;

        // Change the parentEntry account on the database...
        parentEntry.accountId = accountId;
        parentEntry.conta = account;

        databaseHelper.updateTituloConta(parentEntry.titleId, accountId, movePayments, parentEntry.paidTotal);

        // Callers refresh the screen from this callback, so it has to run after the database
        // update.
        callback.onResult(account);
    }

    /**
     * Builds one page per calendar day of mesPeriodo's range, both ends included, and installs a
     * fresh adapter, so every call discards the previous pages. Example: a range from the 1st to
     * the 30th gives daysBetween 29, so 30 pages. The calendar starts at the 30th and steps back
     * 30 days to the day before the 1st. Each pass adds one day before use, so page 0 is the 1st
     * and page 29 is the 30th.
     */
    public final void setupDayPager() {
        // Create a page for each day of the period and move to the last day...
        DateValue day1 = mesPeriodo.getRangeStart();
        DateValue day2 = mesPeriodo.getRangeEnd();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(((Date) day2.value).getTime());

        int differenceInDays = (int) JsonUtils.daysBetween((Date) day1.value, (Date) day2.value) + 1;
        int pagesToAdd = differenceInDays + 0;
        // Starting one day before the range lets the loop add a day first on every pass.
        cal.add(Calendar.DAY_OF_MONTH, -pagesToAdd);

        ArrayList subViews = new ArrayList();
        // Create all pages in pager...
        for (int i = 0; i < pagesToAdd; i++) {
            // Add a page for each day of the period...
            cal.add(Calendar.DAY_OF_MONTH, 1);

            View v = getLayoutInflater().inflate(R.layout.expandable_day_view, null, false);
            // The tag carries the page's date; the adapter reads it both for the tab text and for
            // the day to load.
            v.setTag(cal.getTime());
            subViews.add(v);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        DayPagerAdapter dayPagerAdapter = new DayPagerAdapter(subViews, this);
        viewPager.setAdapter(dayPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Move the pager to the last day by default...
        int currentItem = pagesToAdd - DEFAULT_POSITION - 1;
        viewPager.setCurrentItem(currentItem);
        // A new chart-building thread starts on every rebuild, so month steps, searches and moves
        // each redraw the chart.
        new Thread(new ChartLoader(this, this)).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendas_mes_grafico_activity);
        this.M((Toolbar) findViewById(R.id.toolbar));

        // Extras are read only when navmode is present; without it the group is empty, the level
        // is 0 and the time is 0, and those defaults go to AccountGroups and CalendarPeriod
        // unchanged.
        Bundle extras = getIntent().getExtras();
        String grupo = "";
        final int navigationLevel;
        long timeInMillis = 0;
        if (extras != null && extras.containsKey("navmode")) {
            grupo = extras.getString("grupo", "");
            navigationLevel = extras.getInt("navmode", 0);
            timeInMillis = extras.getLong("timeinmillis", 0);
        } else {
            grupo = "";
            navigationLevel = 0;
            timeInMillis = 0;
        }

        this.listView = (ListView) findViewById(R.id.lv);
        this.barChart = (BarChart) findViewById(R.id.chart1);

        this.mesLeftButton = findViewById(R.id.img_mes_left);
        this.mesLabel = (TextView) findViewById(R.id.txt_mes);
        this.mesRightButton = findViewById(R.id.img_mes_right);

        androidx.core.view.ViewCompat.setNestedScrollingEnabled(this.listView, true);

        ReportBuilder.isAllowed("PERM_VISUALIZAR_LUCRO");
        // This permission decides whether the summary adapter shows profit figures.
        boolean mostrarLucroVendas = Permissions.canAccess("PERM_VISUALIZAR_LUCRO");
        this.contasAdapter = new SalesSummaryAdapter(this, mostrarLucroVendas);
        this.listView.setAdapter(this.contasAdapter);

        // Listen for clicks on the lancamentos...
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Show a sheet with options to "Mover para", "Alterar", "Excluir"
                Entry2 lancamento = (Entry2) adapterView.getItemAtPosition(i);

                // The tapped position may hold no entry, in which case no sheet opens.
                if (lancamento == null) {
                    return;
                }

                // A new listener and sheet are made on each tap. The sheet is stored in
                // lancamentoSheet before it is shown because the listener reaches the open sheet
                // through that field.
                LancamentoClickListener clickListener = new LancamentoClickListener(lancamento);
                LancamentoSheet sheet = new LancamentoSheet();
                sheet.lancamentoListener = clickListener;
                lancamentoSheet = sheet;

                // Show the sheet...
                sheet.x0(getSupportFragmentManager(), lancamentoSheet.I);
            }
        });

        // Init with the period given by the extras...
        this.contaRepo = new AccountGroups(grupo);
        // Both this and contaRepo must be ready before setupDayPager runs below, since page
        // building and ChartLoader read them.
        this.mesPeriodo = new CalendarPeriod(timeInMillis, navigationLevel);

        // Configure month navigation...
        this.mesLeftButton.setOnClickListener(this.monthNavListener);
        this.mesRightButton.setOnClickListener(this.monthNavListener);
        // The label is set here and again after each month step; ChartUpdater refreshes it after
        // each chart build.
        this.mesLabel.setText(this.mesPeriodo.formatLabel());
        this.mesLabel.setOnClickListener(new VendasMesGraficoRefreshListener(this.monthNavListener));

        this.barChart.setOnChartValueSelectedListener(this.chartListener);

        this.setupDayPager();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_receitas_despesas, menu);

        // Setup search query...
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(VMApp.getResText(R.string.descricao));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public final boolean onClose() {
                // Closing the search rebuilds the pages and chart; returning false keeps the
                // SearchView's own close behaviour.
                setupDayPager();
                return false;
            }
        });

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_menu_contas) {
            MenuClickListener clickListener = new MenuClickListener();
            MenuSheet sheet = new MenuSheet();
            sheet.menuListener = clickListener;
            menuSheet = sheet;
            // Show the sheet...
            sheet.x0(getSupportFragmentManager(), menuSheet.I);

        }
        // Every item is reported as handled, whatever its id.
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        // A submitted search rebuilds the day pages and chart; false leaves the default submit
        // handling to the SearchView.
        this.setupDayPager();
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        // Typing alone triggers nothing; only submit and close rebuild.
        return false;
    }

    /**
     * Adapter over the fixed list of day views made by setupDayPager; a page's view is taken from
     * that list, never inflated here.
     */
    public final class DayPagerAdapter extends q1.a_2 {

        public List<View> subViews;
        public Context context;

        public DayPagerAdapter(ArrayList views, Context context) {
            this.subViews = views;
            this.context = context;
        }

        @Override
        public final CharSequence e(int position) {
            // The tab text is the page's tagged date, formatted with the e__dd_mmm resource
            // pattern in the default locale.
            View v = subViews.get(position);
            Date date = (Date) v.getTag();
            SimpleDateFormat dateFormat = new SimpleDateFormat(VMApp.getResText(R.string.e__dd_mmm), Locale.getDefault());
            return dateFormat.format(date);
        }

        @Override
        public final Object f(int position, ViewGroup container) {
            View view = subViews.get(position);
            Date day = (Date) view.getTag();
            // Every call starts a new DayLoadTask for the page, so a page that is added again is
            // queried again. The cast holds because setupDayPager passes the activity itself as
            // context.
            DayLoadTask dayLoadTask = new DayLoadTask((Activity) this.context);
            dayLoadTask.execute(day, view);

            container.addView(view);
            return view;
        }

        @Override
        public final void a(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in subViews, so a later call can add it
            // back.
            container.removeView(subViews.get(position));
        }

        @Override
        public final boolean g(View view, Object object) {
            // Pages are the views themselves, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public final int c() {
            return subViews.size();
        }

        @Override
        public final int d(Object object) {
            // Linear search for the view's index in subViews; -2 is returned when it is absent.
            for (int i = 0; i < c(); i++) {
                View view = (View) object;
                if (view == subViews.get(i)) {
                    return i;
                }
            }
            // Page no longer present
            return -2;
        }


    }

    public OnChartValueSelectedListener chartListener = new OnChartValueSelectedListener() {

        @Override
        public final void a(Entry entry) {
            // The selected entry's d value is used directly as the day page index.
            int selectedPosition = entry.d;
            viewPager.setCurrentItem(selectedPosition);
        }

        @Override
        public final void onNothingSelected() {
            // Do nothing...
        }
    };

    public MonthNavListener monthNavListener = new MonthNavListener();

    public final class MonthNavListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // Any view other than the left button steps forward, so the right button and any other
            // view sharing this listener move to the next period.
            if (view == HomeVendasMesGraficoActivity.this.mesLeftButton) {
                HomeVendasMesGraficoActivity.this.mesPeriodo.previous();
            } else {
                HomeVendasMesGraficoActivity.this.mesPeriodo.next();
            }
            HomeVendasMesGraficoActivity.this.mesLabel.setText(HomeVendasMesGraficoActivity.this.mesPeriodo.formatLabel());

            // The new period gets fresh pages and a new chart.
            setupDayPager();
        }

    }

    public static class MenuSheet extends BottomSheetDialogFragment {

        /**
         * Must be assigned before the sheet builds its view; otherwise the export button is given
         * a null listener.
         */
        public MenuClickListener menuListener;

        @Override
        public final View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_recetas_despesas_sheet, container, false);

            for (int id : new int[]{R.id.btn_exportar_excel}) {
                view.findViewById(id).setOnClickListener(this.menuListener);
            }
            return view;
        }
    }

    public final class MenuClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // The open sheet is reached through menuSheet, which onOptionsItemSelected sets before
            // showing it.
            HomeVendasMesGraficoActivity.this.menuSheet.y0();
            switch (view.getId()) {
                case R.id.btn_exportar_excel:
                    break;
            }
        }

    }


    public static class LancamentoSheet extends BottomSheetDialogFragment {

        /**
         * Set before the sheet is shown; all three buttons share it, and it tells them apart by
         * view id.
         */
        public LancamentoClickListener lancamentoListener;

        @Override
        public final View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_conta_lanc_navegacao_sheet2, container, false);

            for (int id : new int[]{R.id.btn_lanan_mover, R.id.btn_lanan_alterar, R.id.btn_lanc_excluir}) {
                view.findViewById(id).setOnClickListener(this.lancamentoListener);
            }
            return view;
        }
    }

    /**
     * Handles the sheet buttons for one list entry. The move button runs through account choice,
     * an optional confirmation, the database update and a screen refresh.
     */
    public final class LancamentoClickListener implements View.OnClickListener {

        public Entry2 lancamento;

        public LancamentoClickListener(Entry2 lancamento) {
            this.lancamento = lancamento;
        }

        @Override
        public final void onClick(final View view) {
            final Activity activity = HomeVendasMesGraficoActivity.this;

            // Hide the sheet...
            HomeVendasMesGraficoActivity.this.lancamentoSheet.y0();

            final Entry2 entry = this.lancamento;

            if (entry == null) {
                return;
            }

            switch (view.getId()) {

                case R.id.btn_lanan_mover:

                    // Setup a callback for this operation...

                    final ObjectListener callback = new ObjectListener() {

                        @Override
                        public final void onResult(Object o) {


                            HomeVendasMesGraficoActivity.this.contasAdapter.notifyDataSetInvalidated();
                            HomeVendasMesGraficoActivity.this.listView.invalidateViews();
                            HomeVendasMesGraficoActivity.this.setupDayPager();

                            Conta account = (Conta) o;

                            Toast.makeText(activity, VMApp.getFormattedText(R.string.lancamento_movido_para,
                                    account.nome), Toast.LENGTH_LONG).show();

                        }
                    };

                    // Setup a listener for when the user picks an account...

                    final ObjectListener accountCallback = new ObjectListener() {

                        @Override
                        public final void onResult(Object o) {
                            // The picked account arrives as o and is cast to Conta, so the chooser
                            // must deliver a Conta.
                            final Conta account = (Conta) o;

                            // An entry with a parent title moves the whole title after
                            // confirmation, and the user's answer is passed on as movePayments.
                            if (entry.hasParent()) {
                                // A parent title was found...
                                // Give the user the option to move all payments...
                                showMoverConfirmDialog(activity, entry.parentAccount, new BooleanCallback2() {

                                    @Override
                                    public final void onChoice(Boolean movePayments) {
                                        moveLancamento(account, entry.parentAccount, movePayments, callback);
                                    }
                                });
                            } else {
                                // Move a standalone lancamento...
                                Conta conta = account;
                                Entry2 lancamento = LancamentoClickListener.this.lancamento;
                                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
                                // The new account is set on the entry before canMoveDirectly is
                                // asked, and it stays set on the confirmation path too.
                                lancamento.accountId = conta.id;
                                lancamento.account = conta;
                                if (lancamento.canMoveDirectly()) {
                                    databaseHelper.updateLancamento(lancamento);
                                    callback.onResult(conta);
                                } else {
                                    // When a direct move is not allowed, confirmation is asked on
                                    // the entry's parent title, and MoveEntryCallback receives the
                                    // answer along with the account, the entry and the refresh
                                    // callback.
                                    showMoverConfirmDialog(activity, lancamento.parentAccount,
                                            new MoveEntryCallback(conta, lancamento, callback));
                                }
                            }
                        }
                    };

                    // Go fetch all available accounts...
                    ArrayList contas = HomeVendasMesGraficoActivity.this.contaRepo.getContasOfCurrentGroup();

                    // Add "Outras contas..." as last option...
                    Conta position = new Conta();
                    position.nome = "Outras contas...";
                    // The extra option is appended last, so it is still the final label after the
                    // removal.
                    contas.add(position);

                    // Show a dialog...
                    HomeVendasMesGraficoActivity.showMoverParaDialog(activity, entry.account, accountCallback, HomeVendasMesGraficoActivity.this.contaRepo, contas);

                    break;
            }
        }
    }

    /**
     * Loads one day's orders for a page: doInBackground queries and groups them, and onPostExecute
     * fills the page. Each page addition makes a new task, so the accumulators below start empty
     * for every load.
     */
    public final class DayLoadTask extends AsyncTask {
        public Activity activity;

        /**
         * Company names in first-seen order, with each company's orders and summed total keyed by
         * the same name; the linked maps keep that order for the adapter.
         */
        public ArrayList<String> nomes = new ArrayList<>();
        public LinkedHashMap<String, List<SalesOrder>> pedidosPorNome = new LinkedHashMap<>();
        public LinkedHashMap<String, Amount> totaisPorNome = new LinkedHashMap<>();

        /**
         * Day totals across all companies, one for order values and one for item quantities.
         */
        public double totalVendas =(double)0.0;
        public double totalQuantidade =(double)0.0;

        public ExpandableListView expandableList;
        public TextView totalLabel;
        public TextView qtdeLabel;

        public DayLoadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final Object doInBackground(Object[] params) {// 0 - day, 1 - page view
            Date pickedDate = (Date)params[0];

            View view = (View) params[1];

            expandableList = (ExpandableListView)view.findViewById(R.id.lvVendasExpand);

            totalLabel = (TextView)view.findViewById(R.id.lblTotalVendasDia);
            qtdeLabel = (TextView)view.findViewById(R.id.lblQtdeVendasDia);

            SimpleDateFormat sdf140 = new SimpleDateFormat("yyyy-MM-dd");
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
            // The day as yyyy-MM-dd in the default time zone, compared against the first ten
            // characters of dt_pedido.
            final String datePick = sdf140.format(pickedDate);

            ArrayList<String> filters = new ArrayList();

            // The single ? is bound to the value from AppUtils.getLastTransmitId.
            filters.add("p.idusuario = ?");
            // A missing order type counts as 'P', and a missing status counts as empty, so among
            // statuses only 'CA' is dropped.
            filters.add("ifnull(p.tipo_ped, 'P') = 'P'");

            filters.add("ifnull(p.status_ped, '') <> 'CA'");

            // strftime turns both sides into epoch seconds, and substr has already cut off any
            // time part of dt_pedido.
            filters.add("strftime('%s', substr(p.dt_pedido,1,10)) = strftime('%s','" + datePick +"')\n");
            // The trailing newline of the date filter separates the where clause from the order by
            // appended later.
            String filterClause = TextUtils.join(" and ", filters);

            String query = "";
            query = SqlBuilder.append(query, "select\n", "\tp.idempresa, \n", "\te.nome,\n", "\tp.idpedido,\n");
            query = SqlBuilder.append(query, "\tp.nro_pedido,\n", "\tp.dt_pedido,\n", "\tp.vlr_total,\n", "\tcp.ds_cond,\n");
            query = SqlBuilder.append(query, "\tfc.ds_cob\n", "from\n", "\tpedidos p\n", "\tleft join empresas e on e.idempresa = p.idempresa\n");
            query = SqlBuilder.append(query, "\tleft join cond_pagtos cp on cp.idcondpagto = p.idcondpagto\n", "\tleft join formas_cobrancas fc on fc.idcobranca = p.idcobranca \n", "where\n", filterClause);
            query = query.concat("order by p.dt_pedido\n");

            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(AppUtils.getLastTransmitId(activity))});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row reloads the full order by id, plus its payment method and
                        // payment condition, so a day costs several queries per order.
                        SalesOrder order = databaseHelper.loadOrder(cursor.getLong(cursor.getColumnIndex("idpedido")), null);

                        order.charge = databaseHelper.loadPaymentMethod(order.chargeId);
                        order.paymentTerm = databaseHelper.getPaymentConditionById(order.paymentTermId);

                        // Grouping uses the company name from the left join; rows with no company
                        // all share a null key.
                        String empresa = cursor.getString(cursor.getColumnIndex("nome"));

                        if (!nomes.contains(empresa)) {
                            nomes.add(empresa);
                        }

                        // Create a new list of orders for this empresa...
                        if (!pedidosPorNome.containsKey(empresa)) {
                            pedidosPorNome.put(empresa, new ArrayList<SalesOrder>());
                            totaisPorNome.put(empresa, new Amount());
                        }

                        List<SalesOrder> orders = pedidosPorNome.get(empresa);
                        orders.add(order);

                        Amount totals = totaisPorNome.get(empresa);
                        // Example: rows A 10.0, B 5.0 and A 2.5 give nomes [A, B], totals A 12.5
                        // and B 5.0, and totalVendas 17.5.
                        totals.amount += order.totalValue;

                        this.totalVendas += order.totalValue;
                        // Load items for this order...
                        ArrayList<OrderItem2> items = databaseHelper.loadOrderItems(order.orderId);

                        // Quantities are summed over the items of every order of the day, whatever
                        // the company.
                        for (OrderItem2 item : items) {
                            this.totalQuantidade += item.quantity;
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The adapter is set and the list shown only when at least one order was found;
            // otherwise the list keeps the state it had.
            if (pedidosPorNome.size()>0 && expandableList != null){
                OrderListAdapter adapter = new OrderListAdapter(activity, nomes, pedidosPorNome, totaisPorNome, 1);

                expandableList.setAdapter(adapter);
                expandableList.setVisibility(View.VISIBLE);
            }
            // Both labels are always written, and the totals stay 0 on a day with no orders.
            String numeroQuantidade = AppUtils.formatWithPattern("#,###,##0.###", this.totalQuantidade);

            this.qtdeLabel.setText(numeroQuantidade);
            this.totalLabel.setText(AppUtils.formatCurrency(this.totalVendas));
        }
    }
}
