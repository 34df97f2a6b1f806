/*
 * Builds a day-by-day sales spreadsheet section for a date range. The constructor groups sales
 * into one accumulator per calendar day and adds each day's debit ledger entries from sales as
 * expenses. It then computes totals, per-working-day averages and forecasts, and loads the daily
 * figures as rows into the cursor declared through initCursor and addColumn. onRowsWritten runs
 * after those rows are on the sheet and appends the day counts, the totals, averages and forecast
 * rows, and a per-payment-method summary. Every aggregate is a field filled once in the
 * constructor, so onRowsWritten only reads them.
 */
package app.report2;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.helpers.AppHelpers;

import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.db.OrderSummary;
import app.db.PaymentMethod;
import app.db.PaymentTitle;

import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import xls.biff.p0_2;
import xls.biff.z_2;

import jxl.write.NumberFormat;
import w7.l_2;
import w7.m_2;

public final class DailyReport extends VersionSection {
    /**
     * Sales in the report; the constructor sorts this list in place, so the caller's list is
     * reordered too.
     */
    public final List<SalesOrder> sales;
    /**
     * Keyed by local-midnight epoch milliseconds; iteration follows insertion order, which sets
     * the order of the output rows.
     */
    public final LinkedHashMap<Long, SummaryAccumulator> dailyTotals = new LinkedHashMap<>();
    /**
     * Sums of every day's accumulator, taken only after all daily values, expenses included, are
     * final.
     */
    public final SummaryAccumulator totals = new SummaryAccumulator();
    /**
     * Totals divided by workingDays, not by the number of entries in dailyTotals.
     */
    public final SummaryAccumulator averages = new SummaryAccumulator();
    /**
     * Each forecast is the matching average multiplied by totalDays; forecastSales comes from
     * averages.costAmount and forecastCost from averages.amount.
     */
    public final double forecastSales;
    public final double forecastCost;
    public final double forecastExpenses;
    public final double forecastProfit;
    public final double forecastFinal;
    /**
     * Days from startDate to endDate with Sundays left out, as counted by SalesUtils.
     */
    public final long totalDays;

    /**
     * Same count as totalDays but stopping at today when endDate lies in the future, so averages
     * only reflect days that have already passed.
     */
    public final long workingDays;

    public DailyReport(List<SalesOrder> sales, File file, String model, DateValue startDate,
                DateValue endDate) {
        super(file, model);
        this.sales = sales;

        Date start = startDate.toCalendar().getTime();
        Date end = endDate.toCalendar().getTime();

        // Both ends are cut to local midnight so the generated keys equal the keys computed for
        // each sale further down.
        Calendar csStart = Calendar.getInstance();
        csStart.setTime(start);
        csStart.set(Calendar.HOUR_OF_DAY, 0);
        csStart.set(Calendar.MINUTE, 0);
        csStart.set(Calendar.SECOND, 0);
        csStart.set(Calendar.MILLISECOND, 0);

        Calendar csEnd = Calendar.getInstance();
        csEnd.setTime(end);
        csEnd.set(Calendar.HOUR_OF_DAY, 0);
        csEnd.set(Calendar.MINUTE, 0);
        csEnd.set(Calendar.SECOND, 0);
        csEnd.set(Calendar.MILLISECOND, 0);
        List<Date> dates = new ArrayList<>();
        // The do-while adds startDate even when it falls after endDate, so the map always holds at
        // least one day; a range from the 1st to the 3rd of a month yields three keys.
        do {
            dates.add(csStart.getTime());
            csStart.add(Calendar.DAY_OF_MONTH, 1);
        } while (csStart.getTimeInMillis() <= csEnd.getTimeInMillis());
        for (Date data : dates) {
            SummaryAccumulator summary = new SummaryAccumulator();
            summary.date = DateValue.fromDate(data);
            dailyTotals.put(((Date) summary.date.value).getTime(), summary);
        }
        // Sorting happens before grouping, so sales keep this order inside each day's items list.
        Collections.sort(sales, new com.google.firebase.firestore.model.SharedComparator(7));

        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        for (SummaryAccumulator summary : dailyTotals.values()) {
            for (SalesOrder sale : summary.items) {
                summary.amount = DateValue.sum(summary.amount, sale.costValue);
                summary.costAmount = DateValue.sum(summary.costAmount, sale.totalValue);
                summary.profitAmount = DateValue.sum(summary.profitAmount, sale.profitValue);
            }
        }
        // A sale is matched by the local midnight of its order time; a day that is not one of the
        // pre-built keys gets its own entry, appended after them because LinkedHashMap keeps
        // insertion order.
        for (SalesOrder sale : sales) {
            Calendar csSale = Calendar.getInstance();
            csSale.setTime((Date) sale.orderDate.value);
            csSale.set(Calendar.HOUR_OF_DAY, 0);
            csSale.set(Calendar.MINUTE, 0);
            csSale.set(Calendar.SECOND, 0);
            csSale.set(Calendar.MILLISECOND, 0);
            long saleTime = csSale.getTimeInMillis();
            if (!dailyTotals.containsKey(saleTime)) {
                SummaryAccumulator summary = new SummaryAccumulator();
                summary.date.setMillis(sale.orderDate.toCalendar().getTimeInMillis());
                dailyTotals.put(saleTime, summary);
            }
            dailyTotals.get(saleTime).items.add(sale);
        }
        // Per day: sum the sales, query the day's expenses, then derive finalAmount. costAmount
        // receives totalValue and is shown in the vlr_total column; amount receives costValue and
        // is shown in vlr_custo.
        for (SummaryAccumulator summary : dailyTotals.values()) {
            for (SalesOrder sale : summary.items) {
                summary.costAmount = DateValue.sum(summary.costAmount, sale.totalValue);
                summary.amount = DateValue.sum(summary.amount, sale.costValue);
                summary.profitAmount = DateValue.sum(summary.profitAmount, sale.profitValue);
            }
            SQLiteDatabase database = db.getReadableDatabase();
            // The account list is read again for every day; an empty list skips the query and
            // leaves commissions at zero.
            ArrayList<Conta> contas = LedgerUtils.getContasSimples(db);
            ArrayList<Long> ids = new ArrayList<>();
            for (Conta conta : contas) {
                ids.add(conta.id);
            }
            // Debit entries posted from sales on this day
            double commissions = 0;
            if (ids.size() != 0) {

                String join = TextUtils.join(",", ids);
                String date = summary.date.formatPattern("yyyy-MM-dd");

                ArrayList<String> whereParams = new ArrayList<>();
                whereParams.add("idconta in (" + join + ")");
                whereParams.add("tipo = 'D'");
                whereParams.add("origem = 'AV'");
                // dt_lanc must convert to the same epoch second as the day's yyyy-MM-dd string,
                // which strftime reads as midnight, so an entry whose stored time is not midnight
                // does not match.
                whereParams.add("(strftime('%s', dt_lanc) = " +
                        "strftime('%s','" + date + "'))");
                String where = TextUtils.join(" and ", whereParams);

                // Because the filter keeps only tipo 'D', every row contributes -vlr_lanc; ifnull
                // turns the NULL sum of an empty match into 0.
                String sql = "select\n" + "ifnull(sum(\n";
                sql = sql + "CASE (tipo)\n" + " WHEN 'R' THEN vlr_lanc\n";
                sql = sql + " WHEN 'D'  THEN -vlr_lanc\n" + "END \n";
                sql = sql + "),0) as vlr_lanc\n" + "from contas_lanc\n";

                sql = sql.concat("where ").concat(where);
                Cursor c = database.rawQuery(sql, null);
                if (c != null) {
                    boolean b = c.moveToFirst();
                    if (b) {
                        commissions = c.getDouble(c.getColumnIndex("vlr_lanc"));
                    }
                    c.close();
                }
            }
            // abs turns the negative sum positive: debits of 10 and 5 give -15 and a
            // commissionAmount of 15.
            summary.commissionAmount = Math.abs(commissions);
            // finalAmount is profit minus expenses, worked on a DateValue whose value is a
            // BigDecimal and converted back to double: profit 100 and expenses 15 give 85.
            DateValue valor = DateValue.zeroAmount();
            valor.addAmounts(summary.profitAmount);
            valor.subtractAll(summary.commissionAmount);
            summary.finalAmount = ((BigDecimal) valor.value).doubleValue();
        }
        for (SummaryAccumulator summary : dailyTotals.values()) {
            totals.costAmount = DateValue.sum(totals.costAmount, summary.costAmount);
            totals.commissionAmount = DateValue.sum(totals.commissionAmount,
                    summary.commissionAmount);
            totals.amount = DateValue.sum(totals.amount, summary.amount);
            totals.profitAmount = DateValue.sum(totals.profitAmount, summary.profitAmount);
            totals.finalAmount = DateValue.sum(totals.finalAmount, summary.finalAmount);
        }

        // Averages only count days up to today
        Date dataFinal = (Date) endDate.value;
        Date hoje = (Date) DateValue.today().value;
        // Picks the earlier of endDate and today; when endDate equals today the else branch gives
        // the same date.
        if (dataFinal.before(hoje)) {
            dataFinal = (Date) endDate.value;
        } else {
            dataFinal = (Date) DateValue.today().value;
        }
        workingDays = SalesUtils.countDaysExcludingWeekdays((Date) startDate.value, dataFinal,
                Arrays.asList(Calendar.SUNDAY));

        // Example: a total profit of 1200 over 12 elapsed working days averages 100.
        averages.costAmount = DateValue.divide2(totals.costAmount, workingDays, 2);
        averages.commissionAmount = DateValue.divide2(totals.commissionAmount, workingDays, 2);
        averages.amount = DateValue.divide2(totals.amount, workingDays, 2);
        averages.profitAmount = DateValue.divide2(totals.profitAmount, workingDays, 2);
        averages.finalAmount = DateValue.divide2(totals.finalAmount, workingDays, 2);

        totalDays = SalesUtils.countDaysExcludingWeekdays((Date) startDate.value, (Date) endDate.value,
                Arrays.asList(Calendar.SUNDAY));
        // With an average of 100 and 24 non-Sunday days in the full range, the forecast is 2400.
        forecastSales = DateValue.multiply2(averages.costAmount, totalDays);
        forecastCost = DateValue.multiply2(averages.amount, totalDays);
        forecastExpenses = DateValue.multiply2(averages.commissionAmount, totalDays);
        forecastProfit = DateValue.multiply2(averages.profitAmount, totalDays);
        forecastFinal = DateValue.multiply2(averages.finalAmount, totalDays);

        // These names must match the names given to each ColumnSpec below and the order of values
        // passed to addRow.
        String[] cols = new String[6];
        cols[0] = "dt_pedido";
        cols[1] = "vlr_total";
        cols[2] = "vlr_custo";
        cols[3] = "vlr_lucro";
        cols[4] = "VLR_DESPESAS";
        cols[5] = "LUCRO_FINAL";
        initCursor(cols);

        for (SummaryAccumulator summary : dailyTotals.values()) {
            // One row per map entry in insertion order: the generated days first, then any sale
            // day that fell outside the range.
            addRow(new Object[]{
                    summary.date.formatPattern("yyyy-MM-dd"),
                    summary.costAmount,
                    summary.amount,
                    summary.profitAmount,
                    summary.commissionAmount,
                    summary.finalAmount});
        }
        addColumn(new ColumnSpec("dt_pedido", FieldType.ftDate, dateFormat,
                VMApp.context.getString(R.string.data), 15, 2));
        addColumn(new ColumnSpec("vlr_total", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_total), 15, 3));
        addColumn(new ColumnSpec("vlr_custo", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_custo), 15, 3));
        addColumn(new ColumnSpec("vlr_lucro", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_lucro), 15, 3));
        addColumn(new ColumnSpec("VLR_DESPESAS", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr__outras_despesas), 15, 3));
        addColumn(new ColumnSpec("LUCRO_FINAL", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_lucro), 15, 3));
    }

    @Override
    public final Object readValue(MatrixCursor c, ColumnSpec col) {
        return null;
    }

    @Override
    public final void onRowsWritten() {
        // One number-format style serves the three summary rows; the value returned by o() is kept
        // so it can be put back into F once those rows are written.
        p0_2 bold = new l_2(new NumberFormat("#,###,##0.00#"));
        z_2 background = bold.o();
        bold.F = new m_2(9);

        // Row 0 carries the day counts: totalDays in column 1, workingDays in column 2.
        AppHelpers.writeStringValue(sheet, 0, 0, VMApp.context.getString(R.string.dias_teis));
        AppHelpers.writeDoubleValue(sheet, 1, 0, totalDays);
        AppHelpers.writeDoubleValue(sheet, 2, 0, workingDays);

        // rowIndex marks where the data rows ended; totals, averages and forecast take the next
        // three rows, with columns in the same order as the data columns.
        AppHelpers.writeStringValue(sheet, 0, rowIndex + 1, VMApp.context.getString(R.string.totais));
        AppHelpers.writeStyledDoubleValue(sheet, 1, rowIndex + 1, totals.costAmount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 2, rowIndex + 1, totals.amount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 3, rowIndex + 1, totals.profitAmount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 4, rowIndex + 1, totals.commissionAmount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 5, rowIndex + 1, totals.finalAmount, bold);

        AppHelpers.writeStringValue(sheet, 0, rowIndex + 2, VMApp.context.getString(R.string.m_dias));
        AppHelpers.writeStyledDoubleValue(sheet, 1, rowIndex + 2, averages.costAmount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 2, rowIndex + 2, averages.amount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 3, rowIndex + 2, averages.profitAmount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 4, rowIndex + 2, averages.commissionAmount, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 5, rowIndex + 2, averages.finalAmount, bold);

        AppHelpers.writeStringValue(sheet, 0, rowIndex + 3, VMApp.context.getString(R.string.previsao));
        AppHelpers.writeStyledDoubleValue(sheet, 1, rowIndex + 3, forecastSales, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 2, rowIndex + 3, forecastCost, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 3, rowIndex + 3, forecastProfit, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 4, rowIndex + 3, forecastExpenses, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 5, rowIndex + 3, forecastFinal, bold);

        bold.F = background;
        // Titles of every sale in the report, loaded with one query per sale.
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        ArrayList<PaymentTitle> titulos = new ArrayList<>();
        for (SalesOrder pedido : sales) {
            titulos.addAll(db.loadTitulosByPedido(pedido.orderId));
        }
        // Totals grouped by payment method
        HashMap<Long, OrderSummary> totalsX = new HashMap<>();
        for (PaymentTitle payment : titulos) {
            // The first title for a charge id creates its entry and looks the method up once; a
            // missing method is replaced by an empty PaymentMethod so reading its label cannot
            // throw.
            if (!totalsX.containsKey(payment.chargeId)) {
                totalsX.put(payment.chargeId, new OrderSummary());
                PaymentMethod metodo = DatabaseHelper.getDefaultInstance()
                        .loadPaymentMethod(payment.chargeId);
                if (metodo == null) {
                    metodo = new PaymentMethod();
                }
                // firstNonEmpty chooses between the method's label and the resource string.
                String label = PdfShareUtils.firstNonEmpty(metodo.label, VMApp.context
                        .getString(R.string.forma_de_cobranca_invalida));
                totalsX.get(payment.chargeId).title = label;
            }
            OrderSummary x = totalsX.get(payment.chargeId);
            // Each title's value is added to the running total of its charge id.
            x.total = DateValue.sum(totalsX.get(payment.chargeId).total, payment.titleValue);
        }
        ArrayList<OrderSummary> xx = new ArrayList<>(totalsX.values());
        xx.sort(new androidx.coordinatorlayout.widget.ListComparator(8));

        // Starts two rows below the forecast row at rowIndex + 3, leaving rowIndex + 4 empty.
        int linha = rowIndex + 5;
        m_2 bold1 = new m_2(10);
        l_2 corFundo = new l_2(bold1);
        AppHelpers.writeStyledStringValue(this.sheet, 0, linha, VMApp.context.getString(
                R.string.resumo_formas_de_pagamentos),
                corFundo);
        l_2 corFundo2;
        corFundo2 = new l_2(new NumberFormat("#,###,##0.00#"));

        // Each method gets its own row below the heading: its label in column 0, its total in
        // column 1.
        for (OrderSummary x : xx) {
            linha += 1;
            AppHelpers.writeStringValue(this.sheet, 0, linha,
                    x.title);
            AppHelpers.writeStyledDoubleValue(this.sheet, 1, linha,
                    x.total, corFundo2);

        }
    }
}
