/*
 * Runs one of sixteen numbered jobs, chosen by kind, for the finance dashboard panels, the
 * invoices screen and the job scheduler; any other kind falls to a default scheduling step. Most
 * of cases 0 to 11 read the local SQLite database or refresh quote data. They build a list, chart
 * data or score, then post a runnable carrying the result to the host Activity's UI thread, so
 * only that posted step touches views. Cases 12 to 14 change views directly and so must run on the
 * UI thread. Case 15 finishes a scheduled job under the scheduler's lock and notifies its
 * listeners; the default case hands a request to a scheduler. The four Object fields mean
 * something different in each case, so every caller must pair a kind with arguments of the
 * matching types.
 */
package app.finan.handlers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.PanelRowsTask;

import callbacks.ClickCallback;
import chart.support.Utils2;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import app.concurrent.TaskRunnable;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.LineItem;
import app.db.OrderDetails;
import app.db.SalesOrder;
import app.db.SalesSummary;
import app.db.Salesperson;
import app.db.Settlement;
import app.ui4.FaturasErrorRunnable;
import app.ui2.AppException;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.db.RowHolder;
import jobs.JobRecord;
import logging.AppLogger;
import app.ui3.DueDateChecker;
import app.ui3.FinanceDialog;
import app.report.AsyncTaskRunner;
import app.report.OrderUtils;
import app.report.ReportBuilder4;
import app.report.SyncJobList;
import app.util.SqlBuilder;
import app.sql.SqlUtils;
import t.SyncHelper;
import app.tasks.TaskDispatcher;
import app.util.AppUtils;
import app.tips.AppHelper;
import work.JobListener;
import work.JobRequest;
import work.ScheduledJob;
import work.TaskScheduler;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.common.util.concurrent.ListenableFuture;
import com.lannotro.vendas.FaturasActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.finan.FinanView46MetasVendas;
import com.lannotro.vendas.finan.FinanView4CatFinanceirasGrafico;
import com.lannotro.vendas.finan.FinanView55Online;
import com.lannotro.vendas.finan.FinanView5Contas;
import com.lannotro.vendas.finan.FinanView60SaudeFinan;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;
import com.lannotro.vendas.finan.FinanView75Cambio;
import com.lannotro.vendas.finan.FinanView7DolarBrasil;
import com.lannotro.vendas.finan.FinanView80Entradas;
import com.lannotro.vendas.finan.FinanView8Pagamentos;
import com.lannotro.vendas.finan.FinanView90Vendas;
import com.lannotro.vendas.menutoolbar.MenuItemData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * All fields are typed Object and cast inside run, so a kind paired with arguments of the wrong
 * types fails with a ClassCastException only when run executes.
 */
public final class FinanceUiRunnable implements Runnable {
    /**
     * The object the job works on: a finance view in cases 0 to 11, an AppHelper in 12, a
     * FaturasActivity in 13 and 14, a TaskScheduler in 15, and a p_2 in the default case.
     */
    public final Object target;
    /**
     * Selects the branch in run; 0 to 15 have their own cases and any other value reaches the
     * default branch.
     */
    public final int kind;
    /**
     * Usually the Activity whose runOnUiThread receives the result. It is a Side in case 6, a
     * ViewGroup in 12, an AppException or null in 13 and 14, a ListenableFuture in 15 and a
     * JobRequest in the default case.
     */
    public final Object host;
    /**
     * Mostly a p_2 handed unchanged to the posted UI runnable. It is a CountDownLatch in case 6, a
     * FrameLayout in 12, a List in 13, a DueDateChecker in 14, a ScheduledJob in 15 and a
     * SyncHelper in the default case.
     */
    public final Object callback;

    /**
     * Stores the four arguments as given, with no checks; mismatches show up only in run.
     */
    public FinanceUiRunnable(Object target, int kind, Object host, Object callback) {
        this.kind = kind;
        this.target = target;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each case ends with break, so exactly one branch runs per call.
        switch (this.kind) {
            case 0: {
                // Sales goals: selects goal ids for the current user whose start date falls inside
                // the panel's period, then loads each goal and fills in its sold value.
                DatabaseHelper instance = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                CalendarPeriod period = ((FinanView46MetasVendas) this.target).titleProvider.getPeriod();
                long userId = CompanyProfile.current().userId;
                DateValue dateValueStart = period.getRangeStart();
                DateValue dateValueEnd = period.getRangeEnd();
                SQLiteDatabase db = instance.getReadableDatabase();
                // Both bounds are formatted as yyyy-MM-dd so SQLite's strftime('%s', ...) can turn
                // them into epoch seconds for the between test, which includes both ends.
                String dateFormat = dateValueStart.formatPattern("yyyy-MM-dd");
                String dateFormatEnd = dateValueEnd.formatPattern("yyyy-MM-dd");
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("m.idusuario in (" + userId + ")");
                arrayList.add(SqlUtils.buildDateRange("(strftime('%s', m.dt_inicio)  between  strftime('%s','", dateFormat, "')  and strftime('%s', '", dateFormatEnd, "'))"));
                String where = TextUtils.join(" and ", arrayList);
                // The query selects only ids; each goal is loaded separately below, and ids that
                // load as null are skipped.
                String sql = SqlBuilder.buildSql("", "select\n", "m.idmetavenda\n", "from metas_vendas m\n", "where\n").concat(where).concat(" order by ordem");
                Cursor cursor = db.rawQuery(sql, null);
                ArrayList<SalesSummary> dados = new ArrayList<>();
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            SalesSummary metaVenda = instance.loadSalesGoal(cursor.getLong(cursor.getColumnIndex("idmetavenda")));
                            if (metaVenda != null) {
                                dados.add(metaVenda);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                for (SalesSummary item : dados) {
                    // Sold value is summed over the goal's own start and end dates, not over the
                    // panel's period, so a goal that starts inside the period but ends after it
                    // counts every sale up to its end.
                    item.soldValue = item.sumSales(userId, item.startDate, item.endDate);
                    // The target value is derived from the freshly computed sold value and the
                    // goal through DateValue.subtract2, so it must be set after soldValue.
                    item.targetValue = DateValue.subtract2(item.soldValue, item.goal);
                }
                // The goal list is handed to AsyncTaskRunner with code 11 and run on the host's UI
                // thread.
                AsyncTaskRunner task = new AsyncTaskRunner(target, 11, dados, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 1: {
                // Expense pie chart: sums entries per financial category over the selected
                // accounts and period, and turns each sum into one slice.
                final DatabaseHelper instance = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
                ArrayList categoriaLancamento = ((FinanView4CatFinanceirasGrafico) this.target).homeHandler.getPeriod2().getIdsWithRFlag();
                CalendarPeriod period = ((FinanView4CatFinanceirasGrafico) this.target).titleProvider.getPeriod();
                final DateValue startDate = period.getRangeStart();
                final DateValue endDate = period.getRangeEnd();
                final ArrayList<Long> lstCatFilter = ((FinanView4CatFinanceirasGrafico) this.target).categoryList;
                ArrayList<LineItem> dados = new ArrayList<>();
                // With no account ids the query is skipped entirely, and the chart is built from
                // an empty list.
                if (categoriaLancamento.size() != 0) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add("l.idconta in (" + TextUtils.join(",", categoriaLancamento) + ")");
                    // Entries whose origin is one of the two listed values are left out of the
                    // sums.
                    arrayList.add("l.origem not in ('SNO', 'TRANSF')");
                    arrayList.add(SqlUtils.buildDateRange("strftime('%s', l.dt_lanc)  between  strftime('%s','", startDate.formatPattern("yyyy-MM-dd"), "')  and strftime('%s', '", endDate.formatPattern("yyyy-MM-dd"), "')\n"));
                    // The category filter is added only when the view holds a non-empty list; null
                    // or empty means all categories.
                    if (lstCatFilter != null && lstCatFilter.size() > 0) {
                        arrayList.add("l.idcatfinan in (" + TextUtils.join(",", lstCatFilter) + ")");
                    }
                    // Only rows with tipo 'D' are summed.
                    arrayList.add("l.tipo = 'D'");
                    String where = TextUtils.join(" and ", arrayList);
                    // Rows are grouped per category with null sums read as 0 and ordered by
                    // absolute total, largest first, so the biggest slices come first and keep the
                    // first colors and labels.
                    String sql = SqlBuilder.buildSql(SqlBuilder.buildSql("", "select \n", "c.idcatfinan, \n", " ifnull(sum( l.vlr_lanc ),0) as vlr_lanc \n", "from contas_lanc l \n"), " join cat_financeiras c on l.idcatfinan = c.idcatfinan \n", "where\n", where, " group by l.idcatfinan \n").concat(" order by abs(vlr_lanc) desc");
                    Cursor cursor = instance.getReadableDatabase().rawQuery(sql, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                do {
                                    LineItem item = new LineItem();
                                    // A category id that loads as null drops its row, so the index
                                    // i below still lines up labels, colors and entries with no
                                    // gaps.
                                    item.product = instance.loadFinancialCategory(cursor.getLong(cursor.getColumnIndex("idcatfinan")));
                                    if (item.product != null) {
                                        item.amount = cursor.getDouble(cursor.getColumnIndex("vlr_lanc"));
                                        dados.add(item);
                                    }
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                ArrayList<BarEntry> vals = new ArrayList<>();
                ArrayList<String> xVals = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();
                for (int i = 0; i < dados.size(); i++) {
                    LineItem item = dados.get(i);
                    // Pie slices use the absolute value passed through PdfShareUtils.roundDown
                    // with 2, so a negative category sum still gives a slice; the LineItem rides
                    // along as the entry's payload.
                    vals.add(new BarEntry((float) PdfShareUtils.roundDown(2, Math.abs(item.amount)), i, item));
                    xVals.add(item.product.categoryName);
                    colors.add(item.product.colorValue);
                }
                ArrayList<Entry> valEntries = new ArrayList<>();
                for (BarEntry e : vals) {
                    // PieDataSet takes plain Entry objects, so each BarEntry's c, d and f values
                    // are copied into a new Entry in the same order.
                    valEntries.add(new Entry(e.c, e.d, e.f));
                }
                ((FinanView4CatFinanceirasGrafico) this.target).chartData = new PieDataSet(valEntries, "");
                ((FinanView4CatFinanceirasGrafico) this.target).chartData.c = period.formatShortLabel();
                ((FinanView4CatFinanceirasGrafico) this.target).chartData.sliceSpace = 5.0F;
                ((FinanView4CatFinanceirasGrafico) this.target).chartData.colors = colors;
                ((FinanView4CatFinanceirasGrafico) this.target).chartData.k(13f);
                ((FinanView4CatFinanceirasGrafico) this.target).chartData.valueFormatter = new ClickCallback(14);
                // xVals and the dataset share index order, so slice i gets label i and color i.
                PieData d = new PieData(xVals, ((FinanView4CatFinanceirasGrafico) this.target).chartData);
                AsyncTaskRunner task = new AsyncTaskRunner(target, 12, d, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 2: {
                ArrayList<Object> dados = new ArrayList<>();
                // Collects job ids for the profile's user id under the "q_time" key and posts them
                // with code 13.
                dados.addAll(SyncJobList.findJobIds(((CompanyProfile) ((FinanView55Online) this.target).summaryHolder.target).userId, "q_time"));
                AsyncTaskRunner task = new AsyncTaskRunner(target, 13, dados, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 3: {
                // Account balances: for each account in the current group that filterContas keeps
                // with arguments 1 and 1, computes balances for the selected period.
                DatabaseHelper instance = DatabaseHelper.getDefaultInstance();
                AccountGroups current = ((FinanView5Contas) this.target).homeHandler.getPeriod2();
                final CalendarPeriod period = ((FinanView5Contas) this.target).titleProvider.getPeriod();
                ArrayList<Conta> dados = AccountGroups.filterContas(current.getContasOfCurrentGroup(), 1, 1);
                for (Conta item : dados) {
                    if (item.isCash()) {
                        item.balanceBefore = FinanceQuery.getBalanceBefore(instance, item.id, period);
                        double periodBalance = FinanceQuery.getBalanceForConta(instance, item.id, period);
                        // Opening balance plus period movement is added as BigDecimal built from
                        // valueOf, so 0.1 plus 0.2 becomes 0.3 and not 0.30000000000000004.
                        BigDecimal initialBalance = BigDecimal.valueOf(item.balanceBefore);
                        BigDecimal periodBalBigD = BigDecimal.valueOf(periodBalance);
                        initialBalance = initialBalance.add(periodBalBigD);
                        item.balance = initialBalance.doubleValue();
                        // saldo is a separate figure that getSaldoForConta computes from the
                        // group, account and period; it does not use balance.
                        item.saldo = FinanceQuery.getSaldoForConta(instance, current, item.id, period);
                    }
                    // Credit cards show only the period movement, with no opening balance.
                    // If an account is both payable and receivable, this value replaces the one
                    // set above.
                    if (item.isCreditCard()) {
                        double periodBalance = FinanceQuery.getBalanceForConta(instance, item.id, period);
                        item.balance = periodBalance;
                    }
                }
                // The updated accounts are posted with code 14.
                AsyncTaskRunner task = new AsyncTaskRunner(target, 14, dados, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 4: {
                DatabaseHelper instance = DatabaseHelper.getDefaultInstance();
                // Financial health score: compares totals for "R" and "P" over all account ids in
                // the current group and the panel's period.
                ArrayList<Long> contas = ((FinanView60SaudeFinan) this.target).homeHandler.getPeriod2().getAllIds();
                double receitasPrevistas = FinanceQuery.getTitulosTotals(instance, ((FinanView60SaudeFinan) this.target).homeHandler.getPeriod2(), contas, "R", ((FinanView60SaudeFinan) this.target).titleProvider.getPeriod()).total;
                double despesasPrevistas = FinanceQuery.getTitulosTotals(instance, ((FinanView60SaudeFinan) this.target).homeHandler.getPeriod2(), contas, "P", ((FinanView60SaudeFinan) this.target).titleProvider.getPeriod()).total;
                double receitasRecebidas = FinanceQuery.getBaixasTotal(instance, ((FinanView60SaudeFinan) this.target).homeHandler.getPeriod2(), contas, "R", ((FinanView60SaudeFinan) this.target).titleProvider.getPeriod());
                // The "P" settled total is negated here, and the percentage below works on its
                // absolute value.
                double despesasRecebidas = -1 * FinanceQuery.getBaixasTotal(instance, ((FinanView60SaudeFinan) this.target).homeHandler.getPeriod2(), contas, "P", ((FinanView60SaudeFinan) this.target).titleProvider.getPeriod());
                double despesas = BigDecimal.valueOf(0D).doubleValue();
                // The balance combines the two expected totals, and its sign picks the percentage
                // base: the "R" total when positive, the "P" total otherwise, so zero counts as
                // not positive.
                final double saldoTotal = DateValue.sum(receitasPrevistas, despesasPrevistas);
                final boolean positiveBalanceNumerator = saldoTotal > 0;
                final double denominator = positiveBalanceNumerator ? receitasPrevistas : despesasPrevistas;

                // percentages are only computed when there is something to compare against
                int pcVdd = receitasPrevistas == 0d ? 0 : (int) DateValue.multiplyDivide(receitasRecebidas, 100d, receitasPrevistas);
                // Absolute values are used so the percentage does not depend on the sign of either
                // "P" total.
                int pcDespesa = despesasPrevistas != 0d ? (int) DateValue.multiplyDivide(Math.abs(despesasRecebidas), 100d, Math.abs(despesasPrevistas)) : 0;

                // The cast to int drops the fraction before the percentage is used.
                double pcPosNeg = (int) DateValue.multiplyDivide(Math.abs(saldoTotal), 100d, Math.abs(denominator));
                final int positiveBalance = positiveBalanceNumerator ? 1 : -1;
                // Centers the score on 50 and moves it by half the percentage: a positive balance
                // with pcPosNeg 40 gives 40 * 0.5 * 1 + 50 = 70, and a negative one with pcPosNeg
                // 50 gives 50 * 0.5 * -1 + 50 = 25.
                final double finalSaude = pcPosNeg * 0.5d * positiveBalance + 50d;
                
                // ChartUpdateRunnable receives the score together with the totals and both
                // percentages, so the UI step needs no further database reads.
                ChartUpdateRunnable task = new ChartUpdateRunnable((FinanView60SaudeFinan) this.target, finalSaude, despesasPrevistas, receitasPrevistas, saldoTotal, pcVdd, pcDespesa, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
                break;
            }
            case 5: {
                DateValue dataInicial;
                DateValue dataFinal;
                // Daily sales line chart for the month of the panel's current calendar.
                CalendarPeriod currentMonth = ((FinanView6VendasMesGrafico) this.target).titleProvider.getPeriod();
                final Calendar cal = currentMonth.current;
                final String groupKey = currentMonth.formatShortLabel();

                // The x axis has one point per day of that month, for example 31 for January or 28
                // for February in a non-leap year, labelled "1" up to that count.
                int maxDiaMes = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                String[] xVals = new String[maxDiaMes];
                for (int i = 1; i <= maxDiaMes; i++) {
                    xVals[i - 1] = String.valueOf(i);
                }

                dataInicial = SalesUtils.startOfMonthOf(cal);
                dataFinal = SalesUtils.endOfMonthOf(cal);

                // LinkedHashMap keeps keys in insertion order 0 to max-1, so values() below yields
                // days in order. Every day is pre-filled with 0, so a day without orders still
                // plots as zero.
                HashMap<Integer, Entry> map = new LinkedHashMap<>();
                for (int i = 0; i < maxDiaMes; i++) {
                    map.put(i, new Entry(0f, i, xVals[i]));
                }

                String dtIni, dtFim;
                dtIni = dataInicial.formatPattern("yyyy-MM-dd");
                dtFim = dataFinal.formatPattern("yyyy-MM-dd");

                // Sums order totals per day-of-month key for the current user, which is bound
                // through the ? parameter. A null tipo_ped counts as 'P', and orders with status
                // 'CA' are excluded.
                String sql = SqlBuilder.buildSql(SqlBuilder.concatSql(SqlBuilder.buildSql("", "select\n",
                        "\tstrftime('%d', p.dt_pedido) as chave,\n",
                        "\tsum(p.vlr_total) valor\n",
                        "from\n"), "\tpedidos p\n", "where\n", "  p.idusuario = ?\n"),
                        SqlUtils.buildDateRange("\tand strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','", dtIni, "')  and strftime('%Y-%m-%d', '", dtFim, "')\n"),
                        " and ifnull(p.tipo_ped, 'P') = 'P'\n and p.status_ped <> 'CA'\n",
                        " group by chave\n",
                        " order by chave");

                final DatabaseHelper instance = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());

                SQLiteDatabase db = instance.getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
                if(cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // strftime('%d') returns two digits, so "05" parses to 5 and fills
                                // map index 4.
                                final int day = PdfShareUtils.parseInt(cursor.getString(0));
                                final float amount = cursor.getFloat(1);
                                final int index = day - 1;
                                // A day whose index is not among the month's keys is ignored
                                // rather than adding a new point.
                                if (map.containsKey(index)) {
                                    map.get(index).c = amount;
                                }
                            }
                            while (cursor.moveToNext());
                        }
                    } finally {
                        cursor.close();
                    }
                }
                ArrayList<Entry> result = new ArrayList<>(map.values());
                LineDataSet lineData = new LineDataSet(result);
                lineData.m(2.5f);
                lineData.i(Color.BLUE);
                lineData.l(Color.BLACK);
                // circleRadius is converted from dp to pixels, unlike the line width set just
                // above.
                lineData.circleRadius = Utils2.convertDpToPixel(2.5f);
                lineData.highLightColor = Color.WHITE;
                lineData.k(11f);
                lineData.c = groupKey;
                lineData.fillColor = lineData.b();
                lineData.drawFilled = true;
                lineData.drawValues = true;
                lineData.valueFormatter = new ClickCallback(15);
                // LineData pairs the day labels with the single dataset, which is labelled with
                // the period's short label.
                LineData data = new LineData(xVals, lineData);
                AsyncTaskRunner task = new AsyncTaskRunner(target, 15, data, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 6: {
                // Currency choice: host is the Side being updated, and its name builds the key
                // passed with that side's currency code.
                final Side side = (Side) this.host;
                PdfShareUtils.runInBackground("#moeda" + side.name(), ((FinanView75Cambio) this.target).getCurrencyTag(side).code);
                ((CountDownLatch) this.callback).countDown();
            }
            break;
            // Exchange rates: a new FinanceDialog replaces the view's previous one and refreshes
            // its three data sets in order before TaskRunnable 12 shows them on the UI thread.
            case 7: {
                ((FinanView75Cambio) this.target).financeDialog = new FinanceDialog();
                ((FinanView75Cambio) this.target).financeDialog.updateQuotes();
                ((FinanView75Cambio) this.target).financeDialog.updateBnaRates();
                ((FinanView75Cambio) this.target).financeDialog.updateBrIndicators();
                TaskRunnable doInUiThread = new TaskRunnable(12, (FinanView75Cambio) this.target, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(doInUiThread);
            }
            break;
            case 8: {
                FinanView7DolarBrasil view = (FinanView7DolarBrasil) this.target;
                // Uses the shared FinanceDialog instance instead of creating one and refreshes
                // only the Brazilian indicators before TaskRunnable 13 runs.
                FinanceDialog.getInstance().updateBrIndicators();
                TaskRunnable task = new TaskRunnable(13, view, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 9: {
                // Posts an empty list with code 16 without reading any data.
                FinanView80Entradas view = (FinanView80Entradas) this.target;
                ArrayList<Object> dados = new ArrayList<>();
                AsyncTaskRunner task = new AsyncTaskRunner(view, 16, dados, (p_2) this.callback);
                ((Activity) this.host).runOnUiThread(task);
            }
            break;
            case 10: {
                // Recent settlements: queries settlements for the current group's users and
                // accounts within the panel's period.
                DatabaseHelper instance = DatabaseHelper.getDefaultInstance();
                FinanceQuery query = FinanceQuery.create();
                query.database = instance;
                query.userIds = ((FinanView8Pagamentos) this.target).homeHandler.getPeriod2().currentUserIds();
                query.accountIds = ((FinanView8Pagamentos) this.target).homeHandler.getPeriod2().getAllIds();
                final DateValue startDate = ((FinanView8Pagamentos) this.target).titleProvider.getPeriod().getRangeStart();
                final DateValue endDate = ((FinanView8Pagamentos) this.target).titleProvider.getPeriod().getRangeEnd();
                query.dateStart = startDate;
                query.dateEnd = endDate;

                ArrayList<Settlement> baixas = query.getBaixas();
                ArrayList<Settlement> subset = new ArrayList<>();
                int i = 0;
                // Keeps at most the first 5 in query order; for example, 12 settlements give a
                // subset of 5 and 7 remaining, and 0 give 0 and 0.
                while (i < Math.min(baixas.size(), 5)) {
                    subset.add(baixas.get(i));
                    i++;
                }
                // Only the shown rows get their company and account looked up, so database reads
                // stay bounded at 5 pairs.
                for (Settlement baixaLanc : subset) {
                    baixaLanc.cashier = instance.getEmpresa(baixaLanc.companyId);
                    baixaLanc.account = instance.findConta(baixaLanc.accountRef);
                }
                int restantes = baixas.size() - subset.size();
                // PanelRowsTask receives both the subset and the full list along with the
                // remaining count, in mode 2.
                PanelRowsTask doInUiThread = new PanelRowsTask((FinanView8Pagamentos) this.target, restantes, subset, baixas, (p_2) this.callback, 2);
                ((Activity) this.host).runOnUiThread(doInUiThread);
            }
            break;
            // Sales list: sets up the seller menu, works out the date range, then loads up to 1000
            // orders for the current user.
            case 11: {
                // The menu builder is created once per view, together with its first item, id 0,
                // for all sellers.
                if (((FinanView90Vendas) this.target).printer == null) {
                    ((FinanView90Vendas) this.target).printer = new ReportBuilder4(((FinanView90Vendas) this.target).getContext());
                    ((FinanView90Vendas) this.target).printer.attachView(((ViewGroup) ((FinanView90Vendas) this.target).findViewById(R.id.toolbar_menu)), true);
                    ((FinanView90Vendas) this.target).printer.addItem(new MenuItemData(0, ((FinanView90Vendas) this.target).getContext().getString(R.string.todos), R.drawable.img_avatar_vendedor, null, true, ((FinanView90Vendas) this.target).dateListener));
                }
                // Each active seller in the current group becomes a menu item whose id is the
                // seller id cast to int, with the seller object attached.
                for (Salesperson vendedor : Salesperson.getActiveOfCurrentGroup()) {
                    ((FinanView90Vendas) this.target).printer.addItem(new MenuItemData((int) vendedor.salespersonId, vendedor.getNameOrDefault(), R.drawable.img_avatar_vendedor, vendedor, false, ((FinanView90Vendas) this.target).dateListener));
                }
                DatabaseHelper instance = DatabaseHelper.getDefaultInstance();
                ArrayList<Salesperson> ids = new ArrayList<>();
                // A null selected seller leaves the list empty, so no seller clause is added
                // below.
                if (((FinanView90Vendas) this.target).salesperson != null) {
                    ids.add(((FinanView90Vendas) this.target).salesperson);
                }
                // In follow-navigation mode the view's dates are overwritten with the panel's
                // period; otherwise the view keeps the dates it already holds.
                if (((FinanView90Vendas) this.target).selectedDate == VendasPeriod.seguirNavegacao) {
                    ((FinanView90Vendas) this.target).startDate = ((FinanView90Vendas) this.target).titleProvider.getPeriod().getRangeStart();
                    ((FinanView90Vendas) this.target).endDate = ((FinanView90Vendas) this.target).titleProvider.getPeriod().getRangeEnd();
                }

                FinanceQuery.countPedidosBySeller(instance, CompanyProfile.current(), ((FinanView90Vendas) this.target).startDate, ((FinanView90Vendas) this.target).endDate);

                FinanceQuery query = FinanceQuery.create();
                query.database = instance;
                // Orders are limited to the current profile's user id, which is inlined into the
                // in clause below.
                query.userIds = Arrays.asList(new Long[]{CompanyProfile.current().userId});

                ArrayList<Long> sellerIds = new ArrayList<>();
                for(Salesperson sp: ids)
                    sellerIds.add(sp.salespersonId);

                query.extraIds = sellerIds;
                DateValue startDate = ((FinanView90Vendas) this.target).startDate;
                DateValue endDate = ((FinanView90Vendas) this.target).endDate;
                query.dateStart = startDate;
                query.dateEnd = endDate;
                query.search = "";

                final String sStartDate = startDate.formatPattern("yyyy-MM-dd");
                final String sEndDate = query.dateEnd.formatPattern("yyyy-MM-dd");

                ArrayList<OrderDetails> orders = new ArrayList<>();

                ArrayList<String> sqlWhere = new ArrayList<>();
                SqlBuilder.addClause("p.idusuario in (", TextUtils.join(",", query.userIds), ")", sqlWhere);

                // A non-empty search matches the company's trade name, its transliterated search
                // name or the order number, and it replaces both the seller and the date filters.
                if (!query.search.isEmpty()) {
                    final String sNome = SalesUtils.escapeSqlString(query.search);
                    final StringBuilder sbParcial = OrderUtils.newStringBuilderFrom(
                            "( (e.nome_fantasia like \"%", sNome,
                            "%\") or (e.nome_busca like \"%", AppUtils.transliterate(sNome),
                            "%\") or (p.nro_pedido like \"%").append(sNome).append("%\") )");

                    sqlWhere.add(sbParcial.toString());
                } else {

                    if (query.extraIds != null && !query.extraIds.isEmpty()) {
                        // ifnull maps orders without a seller to id 0, so they match only when 0
                        // is in the id list.
                        SqlBuilder.addClause("ifnull(p.idvendedor, 0) in (", TextUtils.join(",", query.extraIds), ")", sqlWhere);
                    }

                    final String startDateClause = "strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','";
                    final String dateConjunction = "')  and strftime('%Y-%m-%d', '";
                    final String endDateClause = "')";

                    sqlWhere.add(SqlUtils.buildDateRange(startDateClause, sStartDate, dateConjunction, sEndDate, endDateClause));
                }

                String parcial = TextUtils.join(" and ", sqlWhere);

                // The inner join drops orders whose company row is missing. Newest orders come
                // first, ties are broken by higher id, and at most 1000 rows are read.
                String sql = SqlBuilder.buildSql(SqlBuilder.buildSql("", " select\n",
                        "\tp.idpedido, p.idempresa, p.idvendedor,\n",
                        "\te.nome, e.nome_fantasia\n", " from\n"),
                        "\tpedidos p\n",
                        "\tjoin empresas e on e.idempresa = p.idempresa\n",
                        " where\n", parcial)
                        .concat(" order by strftime('%s', p.dt_pedido) desc, idpedido desc\n")
                        .concat(" limit 1000");

                SQLiteDatabase db = query.database.getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, null);

                if (cursor != null) {
                    boolean hasItems = cursor.moveToFirst();

                    if (hasItems) {
                        do {
                            OrderDetails orderDetails = new OrderDetails();
                            // Order, company and seller are each loaded by id from the row.
                            orderDetails.customer = query.database.loadOrder(cursor.getLong(cursor.getColumnIndex("idpedido")), null);
                            orderDetails.header = query.database.getEmpresa(cursor.getLong(cursor.getColumnIndex("idempresa")));
                            orderDetails.payment = query.database.findVendedor(cursor.getLong(cursor.getColumnIndex("idvendedor")));

                            // Lookups that return null are replaced with empty objects, so every
                            // OrderDetails passed on has three non-null parts.
                            if (orderDetails.customer == null)
                                orderDetails.customer = new SalesOrder();

                            if (orderDetails.header == null)
                                orderDetails.header = new Company();

                            if (orderDetails.payment == null)
                                orderDetails.payment = new Salesperson();

                            orders.add(orderDetails);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                final ArrayList<OrderDetails> subset = new ArrayList<>();
                int i = 0;
                // The first 10 orders are shown; for example, 1000 rows give 10 shown and 990
                // remaining.
                while(i < Math.min(orders.size(), 10)) {
                    subset.add(orders.get(i));
                    i++;
                }
                int restantes = orders.size() - subset.size();
                // ListRefreshTask receives the shown subset and the remaining count, in mode 3.
                ListRefreshTask doInUiThread = new ListRefreshTask((FinanView90Vendas)this.target, restantes, subset, (p_2) this.callback, 3);
                ((Activity) this.host).runOnUiThread(doInUiThread);
            }
            break;
            case 12: {
                AppHelper helper = (AppHelper) this.target;
                // Tip overlay: the FrameLayout is added to the host container and faded in.
                View view = (FrameLayout) this.callback;
                ((ViewGroup) this.host).addView(view);
                // Alpha must be 0 before the animation starts, otherwise the view would show fully
                // for a frame and then jump to transparent.
                view.setAlpha(0.0f);
                // The fade lasts 1100 ms, and TaskDispatcher 26 runs with the helper and view once
                // it ends.
                view.animate().setDuration(1100).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1f).withEndAction(new TaskDispatcher(26, helper, view)).start();
            }
            break;
            case 13: {
                // Invoice load result: the progress dialog is closed first whatever the outcome.
                if (((FaturasActivity) this.target).progressDialog != null) {
                    // dismiss can throw, for example when the dialog's window is no longer
                    // attached; catching the exception lets the result below still be handled.
                    try {
                        if (((FaturasActivity) this.target).progressDialog.isShowing()) {
                            ((FaturasActivity) this.target).progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null error means success and the list in callback is shown; a non-null error
                // is either code 100 or handed on.
                AppException err = (AppException) this.host;
                if (err != null) {
                    // Code 100 is shown inline in the empty view with the no-internet text, a
                    // negative border and white text; every other error goes to
                    // FaturasErrorRunnable in mode 0.
                    if (err.code == 100) {
                        ((FaturasActivity) this.target).emptyView.setVisibility(View.VISIBLE);
                        ((FaturasActivity) this.target).emptyView.setText(VMApp.instance.getString(R.string.sem_conex_o_com_internet));
                        ((FaturasActivity) this.target).emptyView.setBackgroundResource(R.drawable.border_ui_flex_negativo);
                        ((FaturasActivity) this.target).emptyView.setTextColor(Color.WHITE);
                    } else {
                        ((FaturasActivity) this.target).runOnUiThread(new FaturasErrorRunnable((FaturasActivity) this.target, err, 0));
                    }
                } else {
                    ((FaturasActivity) this.target).adapter.addAll((List) this.callback);
                    ((FaturasActivity) this.target).emptyView.setVisibility(((FaturasActivity) this.target).adapter.getCount() != 0 ? 8 : 0);
                }
            }
            break;
            case 14: {
                // Pix payment result: closes the progress dialog the same way as case 13.
                if (((FaturasActivity) this.target).progressDialog != null) {
                    try {
                        if (((FaturasActivity) this.target).progressDialog.isShowing()) {
                            ((FaturasActivity) this.target).progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppException err = (AppException) this.host;
                // Errors go to FaturasErrorRunnable in mode 1; on success the DueDateChecker from
                // callback opens the Pix dialog.
                if (err != null) {
                    ((FaturasActivity) this.target).runOnUiThread(new FaturasErrorRunnable((FaturasActivity) this.target, err, 1));
                } else {
                    ((FaturasActivity) this.target).showPixDialog((DueDateChecker) this.callback);
                }
            }
            break;
            case 15: {
                // a failed or interrupted result keeps the default of rescheduling
                boolean rearm = true;
                try {
                    // get() blocks until the future completes; the job's own Boolean result
                    // decides whether it is rescheduled.
                    rearm = ((ListenableFuture<Boolean>) this.host).get().booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {

                }
                // Removing the job and notifying listeners both happen under the scheduler's lock,
                // so no other holder of that lock sees the job removed before listeners are told.
                synchronized (((TaskScheduler) this.target).lock) {
                    JobRecord r = SharedHelpers.u(((ScheduledJob) this.callback).record);
                    String name = r.id;
                    // The reference comparison removes the entry only if it is still this exact
                    // ScheduledJob, so a newer job registered under the same name is kept.
                    if (((TaskScheduler) this.target).findJob(name) == this.callback) {
                        ((TaskScheduler) this.target).removeJob(name);
                    }
                    AppLogger.get().debug(TaskScheduler.TAG, TaskScheduler.class.getSimpleName() + " " + name + " executed; reschedule = " + rearm);
                    // Each listener gets the job record and the rescheduling flag, in list order.
                    for(JobListener listener: ((TaskScheduler) this.target).listeners) {
                        listener.onJobDone(r, rearm);
                    }
                }
            }
            break;
            default: {
                ((TaskScheduler)((p_2) this.target).d).schedule((JobRequest) this.host, (SyncHelper) this.callback);
            }
            break;
        }
    }
}
