/*
 * Builds a month-by-month sales spreadsheet section. The constructor spans every month between the
 * earliest and latest order date, groups sales under a year/month key and sums total, cost and
 * profit per month and overall, loading one row per month into the cursor. onHeaderWritten writes
 * a title row and pushes the data rows down; onRowsWritten appends the grand totals and a
 * per-payment-method summary below them. monthKey is used both to create the months and to place
 * each sale, so both sides always agree on the key.
 */
package app.report2;

import android.database.MatrixCursor;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.helpers.AppHelpers;

import app.db.DatabaseHelper;
import app.db.OrderSummary;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import app.db.SalesOrder;

import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import xls.biff.p0_2;
import xls.biff.z_2;

import jxl.write.NumberFormat;
import w7.l_2;
import w7.m_2;

public final class MonthlyReport extends VersionSection {
    /**
     * Keyed by monthKey strings; rows come out in insertion order, which is chronological, because
     * the keys do not sort correctly as text (month 10 sorts before month 2).
     */
    public final LinkedHashMap<String, MonthSummary> monthlyTotals =
            new LinkedHashMap<>();

    public final List<SalesOrder> sales;
    /**
     * Sums of every month's figures, taken after all sales are placed.
     */
    public final MonthSummary grandTotals = new MonthSummary();

    public MonthlyReport(List<SalesOrder> sales, File file, String model) {
        super(file, model);
        this.sales = sales;
        // A single scan finds the earliest and latest order timestamps, which bound the months
        // generated below.
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (SalesOrder venda : sales) {
            Date value = (Date) venda.orderDate.value;
            if (value.getTime() < min) {
                min = value.getTime();
            }
            if (((Date) venda.orderDate.value).getTime() > max) {
                max = ((Date) venda.orderDate.value).getTime();
            }
        }
        DateValue d1 = DateValue.fromDate(new Date(min));
        DateValue d2 = DateValue.fromDate(new Date(max));

        Date start = d1.toCalendar().getTime();
        Date end = d2.toCalendar().getTime();

        Calendar csStart = Calendar.getInstance();
        csStart.setTime(start);
        // Both ends move to the first day of their month at midnight so stepping one month at a
        // time lands exactly on csEnd; sales in month 11 and in month 2 of the next year yield
        // four keys, including the two months without sales.
        csStart.set(Calendar.DAY_OF_MONTH, 1);
        csStart.set(Calendar.HOUR_OF_DAY, 0);
        csStart.set(Calendar.MINUTE, 0);
        csStart.set(Calendar.SECOND, 0);
        csStart.set(Calendar.MILLISECOND, 0);

        Calendar csEnd = Calendar.getInstance();
        csEnd.setTime(end);
        csEnd.set(Calendar.DAY_OF_MONTH, 1);
        csEnd.set(Calendar.HOUR_OF_DAY, 0);
        csEnd.set(Calendar.MINUTE, 0);
        csEnd.set(Calendar.SECOND, 0);
        csEnd.set(Calendar.MILLISECOND, 0);
        List<Date> dates = new ArrayList<>();
        // The do-while always emits the starting month, so a single-month set still gets one row.
        do {
            dates.add(csStart.getTime());
            csStart.add(Calendar.MONTH, 1);
        } while (csStart.getTimeInMillis() <= csEnd.getTimeInMillis());

        for (Date data : dates) {
            MonthSummary summary = new MonthSummary();
            Calendar datax = Calendar.getInstance();
            datax.setTime(data);
            summary.label = monthKey(datax);
            monthlyTotals.put(summary.label, summary);
        }
        for (MonthSummary summary : monthlyTotals.values()) {
            for (SalesOrder sale : summary.sales) {
                summary.cost = DateValue.sum(summary.cost, sale.costValue);
                summary.total = DateValue.sum(summary.total, sale.totalValue);
                summary.profit = DateValue.sum(summary.profit, sale.profitValue);
            }
        }

        // Each sale goes under the key of its own order month; a key not created above is appended
        // after the generated months.
        for (SalesOrder sale : sales) {
            String saleTime = monthKey(sale.orderDate.toCalendar());
            if (!monthlyTotals.containsKey(saleTime)) {
                MonthSummary summary = new MonthSummary();
                summary.label = saleTime;
                monthlyTotals.put(saleTime, summary);
            }
            monthlyTotals.get(saleTime).sales.add(sale);
        }
        // Monthly sums run only after every sale is placed; grandTotals then adds up these monthly
        // figures.
        for (MonthSummary summary : monthlyTotals.values()) {
            for (SalesOrder sale : summary.sales) {
                summary.total = DateValue.sum(summary.total, sale.totalValue);
                summary.cost = DateValue.sum(summary.cost, sale.costValue);
                summary.profit = DateValue.sum(summary.profit, sale.profitValue);
            }
        }
        for (MonthSummary summary : monthlyTotals.values()) {
            grandTotals.total = DateValue.sum(grandTotals.total, summary.total);
            grandTotals.expenses = DateValue.sum(grandTotals.expenses, summary.expenses);
            grandTotals.cost = DateValue.sum(grandTotals.cost, summary.cost);
            grandTotals.profit = DateValue.sum(grandTotals.profit, summary.profit);
        }

        // These names must match the ColumnSpec names below and the order of values in addRow;
        // ANO_MES holds the monthKey label as a string column.
        String[] cols = new String[4];
        cols[0] = "ANO_MES";
        cols[1] = "vlr_total";
        cols[2] = "vlr_custo";
        cols[3] = "vlr_lucro";
        initCursor(cols);

        for (MonthSummary summary : monthlyTotals.values()) {
            addRow(new Object[]{summary.label,
                    summary.total,
                    summary.cost,
                    summary.profit});
        }
        addColumn(new ColumnSpec("ANO_MES", FieldType.ftString, dateFormat,
                VMApp.context.getString(R.string.data), 15, 2));
        addColumn(new ColumnSpec("vlr_total", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_total), 15, 3));
        addColumn(new ColumnSpec("vlr_custo", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_custo), 15, 3));
        addColumn(new ColumnSpec("vlr_lucro", FieldType.ftNumber, "#,###,##0.00#",
                VMApp.context.getString(R.string.vlr_lucro), 15, 3));
    }

    // Key in the form "year/month", month starting at 1
    public static String monthKey(Calendar c) {
        int y = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; there is no zero padding, so a month index
        // of 2 in year Y gives "Y/3".
        int m = c.get(Calendar.MONTH) + 1;
        return y + "/" + m;
    }

    @Override
    public final void onHeaderWritten() {
        // Writes the report title at the current row, then moves rowIndex down two rows so the
        // data rows start below one blank line.
        m_2 corFundo = new m_2(12);
        l_2 corFundo2;
        corFundo2 = new l_2(corFundo);
        AppHelpers.writeStyledStringValue(sheet, 0, rowIndex,
                VMApp.context.getString(R.string.resumo_mensal_de_vendas),
                corFundo2);
        rowIndex += 2;
    }

    @Override
    public final Object readValue(MatrixCursor c, ColumnSpec col) {

        return null;
    }


    @Override
    public final void onRowsWritten() {
        // The value returned by o() is kept so it can be put back into F after the totals row.
        p0_2 bold = new l_2(new NumberFormat("#,###,##0.00#"));
        z_2 background = bold.o();
        bold.F = new m_2(9);
        // Totals sit one row below the last data row, in the data column order of total, cost and
        // profit.
        AppHelpers.writeStringValue(sheet, 0, rowIndex + 1, VMApp.context.getString(R.string.totais));
        AppHelpers.writeStyledDoubleValue(sheet, 1, rowIndex + 1, grandTotals.total, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 2, rowIndex + 1, grandTotals.cost, bold);
        AppHelpers.writeStyledDoubleValue(sheet, 3, rowIndex + 1, grandTotals.profit, bold);
        bold.F = background;

        // Titles of every sale, loaded with one query per sale, are grouped by charge id; a
        // missing payment method is replaced by an empty one so reading its label cannot throw.
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        ArrayList<PaymentTitle> titulos = new ArrayList<>();
        for (SalesOrder pedido : sales) {
            titulos.addAll(db.loadTitulosByPedido(pedido.orderId));
        }
        // Totals grouped by payment method
        HashMap<Long, OrderSummary> totalsX = new HashMap<>();
        for (PaymentTitle payment : titulos) {
            if (!totalsX.containsKey(payment.chargeId)) {
                totalsX.put(payment.chargeId, new OrderSummary());
                PaymentMethod metodo = DatabaseHelper.getDefaultInstance()
                        .loadPaymentMethod(payment.chargeId);
                if (metodo == null) {
                    metodo = new PaymentMethod();
                }
                String label = PdfShareUtils.firstNonEmpty(metodo.label, VMApp.context
                        .getString(R.string.forma_de_cobranca_invalida));
                totalsX.get(payment.chargeId).title = label;
            }
            OrderSummary x = totalsX.get(payment.chargeId);
            // Each title's value is added to the running total of its charge id.
            x.total = DateValue.sum(totalsX.get(payment.chargeId).total, payment.titleValue);
        }
        ArrayList<OrderSummary> xx = new ArrayList<>(totalsX.values());
        xx.sort(new androidx.coordinatorlayout.widget.ListComparator(9));

        // The payment summary starts at rowIndex + 5, leaving three empty rows after the totals
        // row.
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
