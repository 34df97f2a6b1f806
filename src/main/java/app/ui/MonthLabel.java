/*
 * Builds bar-chart data for the last six months from the local SQLite database: monthly order
 * totals for one user and company, or monthly totals from titulos_baixas for one user, company and
 * title type. Both static methods take the same steps. They key an ordered map by month number (1
 * to 12) to a MonthLabel holding the short month name and its bar position, and create six
 * zero-valued BarEntry objects. They then query sums grouped by month, copy each sum onto the
 * entry at its month's position, and wrap the entries and labels in BarData.
 */
package app.ui;

import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.db.DatabaseHelper;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import chart.support.ChartColors;
import com.github.mikephil.charting.data.BarEntry;
import app.sql.SqlUtils;
import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class MonthLabel {
    /**
     * Short month name from the "MMM" format, used as the x-axis label.
     */
    public String label = "";
    /**
     * Bar position, 0 for the oldest month up to 5 for the current one.
     */
    public int index = 0;

    /**
     * Sums p.vlr_total of pedidos per month of p.dt_pedido, for the user bound to the query
     * parameter and for the given company.
     */
    public static BarData monthlySalesData(long empresaId, long idusuario, DatabaseHelper db) {
        LinkedHashMap<Integer, MonthLabel> months = new LinkedHashMap<>();
        ArrayList entries = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 and then back 5 months puts the first bar five months before the current
        // one. If the current month is March, the loop makes Oct, Nov, Dec, Jan, Feb, Mar with
        // keys 10, 11, 12, 1, 2, 3 and indexes 0 to 5.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -5);
        for (int i = 0; i < 6; i++) {
            String monthName = DateFormat.format("MMM", calendar.getTime()).toString();
            // month key: 1-12
            int monthNumber = calendar.get(Calendar.MONTH) + 1;
            MonthLabel monthLabel = new MonthLabel();
            monthLabel.index = i;
            monthLabel.label = monthName;
            // Keys carry no year, but six consecutive months never share a number. The
            // LinkedHashMap keeps insertion order, which lets the labels line up with the entries
            // later.
            months.put(monthNumber, monthLabel);
            // Every month starts with a zero bar, so months without matching rows still appear on
            // the chart.
            entries.add(new BarEntry(0.0f, i));
            calendar.add(Calendar.MONTH, 1);
        }
        // Date range: from 6 months ago to current month
        String fromDate = "";
        String toDate = "";
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.add(Calendar.MONTH, -6);
        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        Date from = startCal.getTime();
        Date to = endCal.getTime();
        // Bounds are formatted as yyyy-MM-dd for SQLite. If formatting throws, the bound stays an
        // empty string.
        if (from.getTime() != 0L) {
            try {
                fromDate = DateFormat.format("yyyy-MM-dd", from).toString();
            } catch (Exception e) {
                fromDate = "";
            }
        }
        if (to.getTime() != 0L) {
            try {
                toDate = DateFormat.format("yyyy-MM-dd", to).toString();
            } catch (Exception e) {
                toDate = "";
            }
        }
        Locale locale = Locale.US;
        // Build the SQL
        String filters = " and ifnull(p.tipo_ped, 'P') = 'P'\n".concat(" and p.idempresa = " + empresaId + "\n");
        // The range compares year-month strings only, so any day within the first and the last
        // month matches.
        String sql = SqlBuilder.concat(SqlBuilder.concat(SqlBuilder.concat("", "select\n", "\tstrftime('%m', p.dt_pedido) as mes,\n",
                "\tsum(p.vlr_total) valor_total\n", "from\n"), "\tpedidos p\n",
                "\tleft join empresas e on e.idempresa = p.idempresa\n", "where\n", "  p.idusuario = ?\n"),
                SqlUtils.concat("\tand strftime('%Y-%m', p.dt_pedido)  between  strftime('%Y-%m','", fromDate,
                "')  and strftime('%Y-%m', '", toDate, "')\n"), filters, " group by mes\n", " order by mes");
        // Run the query
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(idusuario)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String mes = cursor.getString(cursor.getColumnIndex("mes"));
                        float valor_total = cursor.getFloat(cursor.getColumnIndex("valor_total"));
                        // strftime('%m') yields two digits, so "03" parses to 3 and is looked up
                        // in the map. Months outside the six keys are ignored.
                        int monthIndex = Integer.parseInt(mes);
                        if (months.containsKey(monthIndex)) {
                            ((BarEntry) entries.get(months.get(monthIndex).index)).c = valor_total;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally, so the cursor is released even if parsing a row throws.
                cursor.close();
            }
        }
        // Bar space (o) 0.2 and highlight alpha (r) 255, the top of the 0 to 255 scale, match
        // monthlyPaymentsData.
        BarDataSet monthData = new BarDataSet(entries);
        monthData.mBarSpace = 0.2f;
        monthData.j(ChartColors.PALETTE_1);
        monthData.mHighLightAlpha = 255;
        ArrayList<String> xLabels = new ArrayList<>();
        // Values come out in insertion order, giving labels from the oldest to the current month
        // at the same indexes as the entries.
        for (MonthLabel item : months.values()) {
            xLabels.add(item.label);
        }
        return new BarData(xLabels, monthData);
    }

    /**
     * Sums b.vlr_baixa from titulos_baixas, joined to titulos for the user and type, per month of
     * b.dt_baixa. The months, range and matching are built exactly as in monthlySalesData.
     */
    public static BarData monthlyPaymentsData(DatabaseHelper db, long empresaId, long idusuario, String tipo) {
        LinkedHashMap<Integer, MonthLabel> months = new LinkedHashMap<>();
        ArrayList entries = new ArrayList();

        // Initialize months map and entries
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -5);

        for (int i = 0; i < 6; i++) {
            String monthName = DateFormat.format("MMM", calendar.getTime()).toString();
            int monthNumber = calendar.get(Calendar.MONTH) + 1;
            MonthLabel monthLabel = new MonthLabel();
            monthLabel.index = i;
            monthLabel.label = monthName;
            months.put(monthNumber, monthLabel);
            entries.add(new BarEntry(0.0f, i));
            calendar.add(Calendar.MONTH, 1);
        }

        // Date range: from 6 months ago to current month
        String fromDate = "";
        String toDate = "";
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.add(Calendar.MONTH, -6);
        Date from = startCal.getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.DAY_OF_MONTH, 1);
        Date to = endCal.getTime();

        if (from.getTime() != 0L) {
            try {
                fromDate = DateFormat.format("yyyy-MM-dd", from).toString();
            } catch (Exception e) {
                fromDate = "";
            }
        }
        if (to.getTime() != 0L) {
            try {
                toDate = DateFormat.format("yyyy-MM-dd", to).toString();
            } catch (Exception e) {
                toDate = "";
            }
        }

        // Build the condition
        String tipoTitulo = tipo;
        // An empty tipo becomes "R", and that value is what gets bound to the (t.tipo = ?)
        // placeholder.
        if (tipo.equals("")) tipoTitulo = "R";

        ArrayList conditions = new ArrayList();
        // Conditions are joined with " and ". The user and company ids are written into the text,
        // and the type goes in only through the parameter.
        conditions.add("t.idusuario in (" + idusuario + ")");
        conditions.add("b.idempresa = " + empresaId);
        conditions.add("(t.tipo = ?)");
        conditions.add(SqlBuilder.concat("strftime('%Y-%m', b.dt_baixa)  between  strftime('%Y-%m','", fromDate,
                "')  and strftime('%Y-%m', '", toDate, "')"));
        String where = TextUtils.join(" and ", conditions);

        // Build the SQL
        String sql = SqlBuilder.concat(SqlBuilder.concat("", "select\n", "\tstrftime('%m', b.dt_baixa) as mes,\n",
                "\tsum(b.vlr_baixa) valor_total\n", "from\n"), "\ttitulos_baixas b\n",
                "\tjoin titulos t on b.idtitulo = t.idtitulo\n", "where\n", where).concat(" group by mes\n")
                .concat(" order by mes");

        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{tipoTitulo});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String mes = cursor.getString(cursor.getColumnIndex("mes"));
                        float valor_total = cursor.getFloat(cursor.getColumnIndex("valor_total"));
                        // Same month matching as in monthlySalesData: "03" becomes key 3, and
                        // unknown months are skipped.
                        int monthIndex = Integer.parseInt(mes);
                        if (months.containsKey(monthIndex)) {
                            ((BarEntry) entries.get(months.get(monthIndex).index)).c = valor_total;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Released in finally, as in monthlySalesData.
                cursor.close();
            }
        }

        BarDataSet monthData = new BarDataSet(entries);
        monthData.j(ChartColors.PALETTE_1);
        monthData.mBarSpace = 0.2f;
        monthData.mHighLightAlpha = 255;

        ArrayList<String> xLabels = new ArrayList<>();
        for (MonthLabel item : months.values()) xLabels.add(item.label);

        return new BarData(xLabels, monthData);
    }
}
