/*
 * Loads, off the main thread, what the order-history screen shows for the current user: open
 * receivable titles, the latest order, three balances and a six-month bar chart of order totals.
 * loadInBackground builds a new ChartResult on each run. It clears and refills the shared fields
 * entries and monthBuckets so that bar index and month label stay aligned. The lifecycle overrides
 * keep the last result in result, with hasResult as its marker. They replay it when loading
 * restarts and drop it on reset or cancel.
 */
package app.report;

import android.database.Cursor;
import android.text.format.DateFormat;

import androidx.loader.content.AsyncTaskLoader;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lannotro.vendas.drawer.HistPedidosActivity;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.SalesOrder;
import app.util.ConditionList;
import app.sql.SqlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public final class PedidosChartLoader extends AsyncTaskLoader<ChartResult> {
    /**
     * Holds one entry per month bucket, in bucket order, rebuilt on every load.
     */
    public final ArrayList<BarEntry> entries = new ArrayList<>();

    /**
     * True once a result exists that onStartLoading may replay without loading again.
     */
    public boolean hasResult;
    /**
     * Maps the calendar month number (1 to 12) to the bucket holding its bar index and short month
     * name. Insertion order is chronological, and the label loop at the end relies on that.
     */
    public final LinkedHashMap<Integer, KeyValueHolder> monthBuckets = new LinkedHashMap<>();
    public ChartResult result;
    public long userId;

    public PedidosChartLoader(HistPedidosActivity activity) {
        super(activity);
        // Starts with an empty result, so result is not null before the first load completes.
        this.result = new ChartResult();
        this.result.label = "";
        this.result.total = 0.0d;
        this.result.openBalance = 0.0d;
        this.result.overdueBalance = 0.0d;
        this.result.ordersTotal = 0.0d;
        this.result.recentOrders = new ArrayList<>();
        this.result.titles = new ArrayList<>();
        new ArrayList();
        this.hasResult = false;
    }

    @Override
    public void deliverResult(ChartResult data) {
        // A reset loader throws the data away instead of passing it to a listener.
        if (this.isReset()) {
            this.result = null;
            this.hasResult = false;
            return;
        }
        this.result = data;
        super.deliverResult(data);
    }

    @Override
    public ChartResult loadInBackground() {
        CustomerBalanceReport balance;
        String minDate;
        String maxDate;
        // The user id is read on each load, so a change of current profile takes effect on the
        // next run.
        this.userId = CompanyProfile.current().userId;
        // Each load builds a fresh result, title list and chart buckets.
        this.result = new ChartResult();
        this.result.label = "";
        this.result.total = 0.0d;
        this.result.titles = new ArrayList<>();
        this.entries.clear();
        this.monthBuckets.clear();
        DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
        // Lists receivable titles (tipo 'R' or null) with a positive balance, latest due date
        // first. The company condition is whatever ConditionList.conditionFor builds from
        // empresaId.
        String titlesSql = " select\n\tt.idtitulo\n"
                + " from\n"
                + "\ttitulos t\n"
                + "\tleft join empresas e on e.idempresa = t.idempresa\n"
                + " where\n"
                + "   t.idusuario = ?\n"
                + "   and ifnull(t.tipo, 'R') = 'R'\n"
                + "   and t.vlr_saldo > 0\n"
                + ConditionList.conditionFor(HistPedidosActivity.empresaId, " and t.idempresa = ")
                + " order by strftime('%s', t.dt_vencim) desc\n";
        Cursor titlesCursor = dbHelper.getReadableDatabase().rawQuery(titlesSql,
                new String[]{String.valueOf(this.userId)});
        // A null cursor leaves titles empty instead of failing.
        if (titlesCursor != null) {
            if (titlesCursor.moveToFirst()) {
                while (true) {
                    // Each row supplies only an id, and loadTitle fetches the full title for the
                    // display fields.
                    PaymentTitle paymentTitle = dbHelper.loadTitle(
                            titlesCursor.getLong(titlesCursor.getColumnIndex("idtitulo")));
                    FieldValue2 fieldValue = new FieldValue2();
                    fieldValue.label = "";
                    fieldValue.value = "";
                    fieldValue.amount = 0.0d;
                    fieldValue.enabled = false;
                    fieldValue.label = paymentTitle.description;
                    fieldValue.value = paymentTitle.dueDate.format();
                    fieldValue.amount = paymentTitle.titleValue;
                    // enabled is true exactly when the title is overdue.
                    fieldValue.enabled = paymentTitle.isOverdue();
                    this.result.titles.add(fieldValue);
                    if (!titlesCursor.moveToNext()) {
                        break;
                    }
                }
            }
            titlesCursor.close();
        }
        // Asks for one recent order. With none, label stays "" and total stays 0.
        this.result.recentOrders = new CustomerBalanceReport(0)
                .listRecentOrders(1, HistPedidosActivity.empresaId);
        if (this.result.recentOrders.size() > 0) {
            SalesOrder recentOrder = (SalesOrder) this.result.recentOrders.get(0);
            this.result.label = recentOrder.orderDate.format();
            this.result.total = recentOrder.totalValue;
        }
        balance = new CustomerBalanceReport(0);
        this.result.openBalance = balance.getOpenBalance(HistPedidosActivity.empresaId);
        this.result.overdueBalance = balance.getOverdueBalance(HistPedidosActivity.empresaId);
        this.result.ordersTotal = balance.getOrdersTotal(HistPedidosActivity.empresaId);
        // one bar per month, the last six months up to the current one
        Calendar calendarRange = Calendar.getInstance();
        calendarRange.set(Calendar.DAY_OF_MONTH, 1);
        // Example: in March the loop starts in October and yields keys 10, 11, 12, 1, 2 and 3 with
        // bar indexes 0 to 5.
        calendarRange.add(Calendar.MONTH, -5);
        for (int index = 0; index < 6; index++) {
            String monthLabel =
                    DateFormat.format("MMM", calendarRange.getTime()).toString();
            int monthNumber = calendarRange.get(Calendar.MONTH);
            KeyValueHolder bucketHolder = new KeyValueHolder();
            bucketHolder.code = index;
            bucketHolder.label = monthLabel;
            // Calendar.MONTH counts from zero, hence the +1 to match the 1 to 12 value that the
            // query's strftime('%m') yields after conversion.
            this.monthBuckets.put(monthNumber + 1, bucketHolder);
            this.entries.add(new BarEntry(0.0f, index));
            calendarRange.add(Calendar.MONTH, 1);
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The SQL range starts one month before the first bucket and ends at the current month.
        // Rows from that extra month find no bucket key and are skipped below. In March the range
        // runs from September to March, and September's key 9 is not in the map.
        startCalendar.add(Calendar.MONTH, -6);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        new Date();
        Date summaryStart = new Date(startCalendar.getTime().getTime());
        new Date();
        Date summaryEnd = new Date(endCalendar.getTime().getTime());
        // Both bounds fall back to an empty string when the date is zero or formatting throws.
        if (summaryStart.getTime() == 0L) {
            minDate = "";
        } else {
            try {
                minDate = DateFormat.format("yyyy-MM-dd", summaryStart).toString();
            } catch (java.lang.Exception ex) {
                minDate = "";
            }
        }
        if (summaryEnd.getTime() == 0L) {
            maxDate = "";
        } else {
            try {
                maxDate = DateFormat.format("yyyy-MM-dd", summaryEnd).toString();
            } catch (java.lang.Exception ex) {
                maxDate = "";
            }
        }
        // Sums ordinary orders (tipo_ped 'P' or null) per two-digit month for the user and the
        // company in empresaId. It compares year-month strings, so whole months are included at
        // both ends.
        String summarySql = "select\n\tstrftime('%m', p.dt_pedido) as mes,\n\tsum(p.vlr_total) valor_total\n"
                + "from\n\tpedidos p\n"
                + "\tleft join empresas e on e.idempresa = p.idempresa\n"
                + "where\n  p.idusuario = ?\n"
                + "  and ifnull(p.tipo_ped, 'P') = 'P'\n"
                + SqlUtils.join("  and strftime('%Y-%m', p.dt_pedido) "
                + " between  strftime('%Y-%m','", minDate,
                "') "
                        + " and strftime('%Y-%m', '", maxDate,
                "')\n"
                        )
                        + " and p.idempresa = " + HistPedidosActivity.empresaId
                        + "\n" + " group by mes\n" + " order by mes";
        Cursor summaryCursor = dbHelper.getReadableDatabase()
                .rawQuery(summarySql, new String[]{String.valueOf(this.userId)});
        if (summaryCursor.moveToFirst()) {
            do {
                String month = summaryCursor.getString(summaryCursor.getColumnIndex("mes"));
                Float totalAmount = summaryCursor.getFloat(summaryCursor.getColumnIndex("valor_total"));
                // Integer.valueOf turns a two-digit month such as "03" into 3, matching the bucket
                // keys.
                Integer monthNumber = Integer.valueOf(month);
                // Months outside the six buckets are ignored. Months with no orders keep their
                // entry exactly as it was built with 0.0f.
                if (this.monthBuckets.containsKey(monthNumber)) {
                    // A bucket's code is its index into entries, which is how a month number finds
                    // its bar.
                    this.entries.get(this.monthBuckets.get(monthNumber).code).c =
                            totalAmount;
                }
            } while (summaryCursor.moveToNext());
        }
        summaryCursor.close();
        BarDataSet barDataSet = new BarDataSet(this.entries);
        barDataSet.mBarSpace = 0.2f;
        barDataSet.j(ColorTemplate.VORDIPLOM_COLORS);
        barDataSet.mHighLightAlpha = 255;
        ArrayList<String> labels = new ArrayList<>();
        // LinkedHashMap values iterate in insertion order, so label i names the bar at index i.
        for (KeyValueHolder month : this.monthBuckets.values()) {
            labels.add(month.label);
        }
        this.result.chartData = new BarData(labels, barDataSet);
        // Marks the fresh result as one onStartLoading may replay.
        this.hasResult = true;
        return this.result;
    }

    @Override
    public void onCanceled(ChartResult data) {
        // A cancelled run that produced data also drops the cached result, so the next start loads
        // again.
        if (data != null) {
            this.result = null;
            this.hasResult = false;
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cancels any load in progress before the cached result is cleared.
        this.cancelLoad();
        this.result = null;
        this.hasResult = false;
    }

    @Override
    public void onStartLoading() {
        // Hands back the cached result at once, unless the loader has been reset.
        if (this.hasResult) {
            ChartResult previous = this.result;
            if (this.isReset()) {
                this.result = null;
                this.hasResult = false;
            } else {
                this.result = previous;
                super.deliverResult(previous);
            }
        }
        // Loads again when content changed since the last run or nothing is cached.
        // takeContentChanged also clears that change flag.
        if (this.takeContentChanged() || !this.hasResult) {
            this.forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Stopping cancels the background work but keeps the cached result for the next start.
        this.cancelLoad();
    }
}
