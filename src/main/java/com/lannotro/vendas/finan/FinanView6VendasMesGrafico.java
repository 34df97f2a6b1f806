/*
 * Builds and configures the line charts for a monthly sales panel. The attribute constructor
 * inflates the layout and binds lineChart. The static helpers fill a LineChart in three ways: from
 * a per-day sum of Transaction2 values over a date range, from a SQL sum per weekday of the
 * current week, or from random points. Each helper then applies the same display settings, with
 * small differences. refresh posts a FinanceUiRunnable to the shared StorageQueue, and update
 * calls refresh only when the panel is visible and the notification has no payload.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.airbnb.lottie.ChartValueListener;
import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.CalendarPeriod;

import callbacks.ClickCallback;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import chart.support.Utils2;

import app.ui2.StorageQueue;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.db.DatabaseHelper;
import app.db.Transaction2;

public class FinanView6VendasMesGrafico extends FinanViewBase {

    /**
     * Only the attribute constructor assigns this field, so it stays null on instances made with
     * the context-only constructor.
     */
    public LineChart lineChart;


    public FinanView6VendasMesGrafico(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Listener code 6 matches viewId and is attached to btnShowHide further down.
        ActionClickListener2 actionClickListener2 = new ActionClickListener2(this, 6);
        viewId = 6;
        title = context.getString(R.string.vendas_do_mes);
        iconRes = R.drawable.painel_vedas_mes;
        // The panel is registered with id 6 and sort position 70, and its title comes from the
        // vendas_do_mes string.
        order = 70;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_6_vendas_mes_grafico, this, true);
        findViewById(R.id.btnShowHide).setOnClickListener(actionClickListener2);
        lineChart = (LineChart) findViewById(R.id.chart1);

    }


    /**
     * This constructor inflates no layout, so no child views or lineChart exist on instances made
     * this way.
     */
    public FinanView6VendasMesGrafico(Context context) {
        super(context);

        ActionClickListener2 actionClickListener2 = new ActionClickListener2(this, 6);
    }



    /**
     * Fills the chart with ten random points whose x labels are "0" to "9", then applies the
     * interactive display settings.
     */
    public static void setupGrapth(LineChart lineChart, Context context) {

        Typeface typeface = Typeface.DEFAULT;


        ArrayList<Entry> entries = new ArrayList<Entry>();
        String[] labels = new String[10];
        for (int i = 0; i < 10; i++) {
            // Math.random() returns a value in [0, 1), so each point falls in [3, 103).
            float value = (float) (Math.random() * 100) + 3;
            Entry entry = new Entry(value, i);
            entries.add(entry);
            labels[i] = String.valueOf(i);
        }

        LineDataSet dataset = new LineDataSet(entries);
        dataset.fillColor = Color.RED;
        dataset.drawFilled = true;
        dataset.drawValues = true;
        dataset.m(2.75f);
        dataset.i(Color.BLUE);
        dataset.l(Color.WHITE);
        dataset.highLightColor = Color.WHITE;
        dataset.highlightEnabled = false;

        // There is one label per x index, so labels must have as many slots as entries has points.
        LineData bdata = new LineData(labels, dataset);
        bdata.e(typeface);

        lineChart.m();

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDescription("");
        lineChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));

        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);

        lineChart.setData(bdata);

        lineChart.s.a = false;
        lineChart.f0.a = false;
        lineChart.f0.mXEntrySpace = 40f;
        lineChart.f0.mYEntrySpace = 40f;
        lineChart.g0.a = false;

        lineChart.h0.a = true;
        lineChart.h0.mLabelCount = 2;
        lineChart.postInvalidate();
    }


    /**
     * Monta os dados do gráfico com um ponto por dia do período,
     * somando os valores dos lançamentos de cada dia.
     */
    public static LineData buildLineData(List<Transaction2> data, String tipoLanc, Calendar calIni, Calendar calEnd) {

        // Any exception is printed and an empty LineData is returned, so callers always get a
        // non-null result.
        try {
            // Insertion order is kept, so map iteration follows the calendar order of the range,
            // not the numeric order of the day keys.
            LinkedHashMap<Integer, Entry> dias = new LinkedHashMap<Integer, Entry>();

            Entry e = null;
            int i2 = 0;
            // Both ends are inclusive, and calIni itself is advanced until it passes calEnd, so
            // the caller's Calendar ends up one day after the range. For 1 to 31 March this loop
            // makes 31 entries with x indexes 0 to 30.
            while(calIni.getTimeInMillis() <= calEnd.getTimeInMillis()){
                    e = new Entry(0, i2, i2);
                    // The key is only the day of the month, so a range longer than a month reuses
                    // keys. The later day's Entry then replaces the earlier one but keeps the
                    // key's first position, and the map holds fewer entries than there are days.
                    dias.put(calIni.get(Calendar.DAY_OF_MONTH), e);
                    //proximo dia
                    calIni.add(Calendar.DAY_OF_MONTH, 1);
                i2++;
            }

            // Labels are the day numbers in range order. For 29 January to 2 February they are
            // "29", "30", "31", "1", "2".
            Iterator<Integer> danStr = dias.keySet().iterator();
            String[] xVals = new String[dias.size()];
            int ix = 0;
            while (danStr.hasNext()) {
                xVals[ix++] = String.valueOf(danStr.next());
            }

            // A null data list throws here, and the catch turns that into an empty LineData.
            for (Transaction2 dataObj : data) {
                Calendar calendar = dataObj.clearDate.toCalendar();
                // Only the day of the month of clearDate is compared, so the month and year of a
                // transaction are not checked against the range.
                int indice = calendar.get(Calendar.DAY_OF_MONTH);

                if (!dias.containsKey(indice)) {
                    continue;
                }

                float valorAtual = dias.get(indice).b();
                // BigDecimal.valueOf works from the decimal text of both numbers. The running
                // total is therefore added in decimal and only narrowed to float when it is stored
                // again.
                BigDecimal bigD = BigDecimal.valueOf(dataObj.value);
                BigDecimal bigD2 = BigDecimal.valueOf(valorAtual);

                float v = bigD.add(bigD2).floatValue();
                dias.get(indice).c = v;
            }

            // The points are taken in map order, which matches the xVals labels built above.
            LineDataSet dscCalib = new LineDataSet(new ArrayList(dias.values()));
            dscCalib.m(2.5f);
            dscCalib.circleRadius = (Utils2.convertDpToPixel(0f));

            HashMap colorCache = Transaction2.cache;
            // "R" picks the revenue color and any other value the expense color. A null tipoLanc
            // throws here and ends up in the empty LineData.
            int color = tipoLanc.equals("R") ? SalesUtils.getColorCompat(R.color.color_receita) : SalesUtils.getColorCompat(R.color.color_despesa);
            dscCalib.i(color);

            dscCalib.k(11f);
            dscCalib.valueFormatter = new ClickCallback(16);
            dscCalib.fillColor = dscCalib.b();
            dscCalib.drawFilled = true;
            dscCalib.drawValues = true;
            LineData lineData = new LineData(xVals, dscCalib);

            return lineData;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This is reached only after an exception. It gives a LineData with no points, so the
        // chart has nothing to plot.
        return new LineData();

    }


    /**
     * Calls buildLineData and applies a display with touch, drag and scale turned off. calIni is
     * advanced by buildLineData, so the caller should not reuse that Calendar.
     */
    public static void setupGrapthRecentasDespesassPeriodo(LineChart lineChart, Calendar calIni, Calendar calEnd, List<Transaction2> data, String tipoLanc, OnChartValueSelectedListener mOnChartValueSelectedListener) {

        Typeface typeface = Typeface.DEFAULT;

        LineData lineData = buildLineData(data, tipoLanc, calIni, calEnd);

        lineData.e(typeface);

        lineChart.m();

        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDescription("");
        lineChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));

        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setData(lineData);

        lineChart.s.a = false;

        lineChart.f0.a = false;
        lineChart.f0.mXEntrySpace = 40f;
        lineChart.f0.mYEntrySpace = 40f;

        lineChart.g0.a = false;

        lineChart.h0.a = true;
        lineChart.h0.mLabelCount = 2;


        lineChart.postInvalidate();
    }


    /**
     * Converts the period's start and end to Calendars and hands off to the Calendar overload.
     */
    public static void setupGrapthRecentasDespesassPeriodo(LineChart lineChart, CalendarPeriod periodo, Context context, List<Transaction2> data, String tipoLanc, OnChartValueSelectedListener mOnChartValueSelectedListener) {
        Calendar calIni = periodo.getRangeStart().toCalendar();
        Calendar calEnd = periodo.getRangeEnd().toCalendar();

        setupGrapthRecentasDespesassPeriodo(lineChart, calIni, calEnd, data, tipoLanc, mOnChartValueSelectedListener);
    }


    /**
     * Same data as the period overload, but it clears highlightEnabled on every dataset and leaves
     * the background color and f0 offsets as they were.
     */
    public static void setupGrapthRecentasDespesassPeriodo2(LineChart mChart, CalendarPeriod periodo, Context context, List<Transaction2> data, String tipoLanc, OnChartValueSelectedListener mOnChartValueSelectedListener) {

        Typeface typeface = Typeface.DEFAULT;

        Calendar calIni = periodo.getRangeStart().toCalendar();
        Calendar calEnd = periodo.getRangeEnd().toCalendar();
        LineData lineData2 = buildLineData(data, tipoLanc, calIni, calEnd);

        for (Object set : lineData2.dataSets) {
            ((DataSet) set).highlightEnabled = false;
        }


        lineData2.e(typeface);

        mChart.m();

        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDescription("");
        mChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));

        mChart.setDrawGridBackground(false);
        mChart.setData(lineData2);

        mChart.s.a = false;
        mChart.f0.a = false;

        mChart.g0.a = false;

        mChart.h0.a = true;
        mChart.h0.mLabelCount = 2;

        mChart.postInvalidate();
    }


    /**
     * Plots the current week's totals from the contas_lanc table, one point per weekday. Days with
     * no rows stay at zero.
     */
    public static void setupGrapthRecentasDespesassSemana(LineChart lineChart, Context context, List<Long> idContasAtuais, String tipoLanc) {

        Typeface typeface = Typeface.DEFAULT;

        String[] dateFormatSymbols = new DateFormatSymbols().getShortWeekdays();
        // getShortWeekdays returns eight slots with an empty slot 0 and Sunday at slot 1, so
        // dropping slot 0 leaves seven labels starting on Sunday.
        String[] labels = new String[dateFormatSymbols.length - 1];
        for (int i = 0; i < labels.length; i++)
            labels[i] = dateFormatSymbols[i + 1];

        DateValue dataIni = SalesUtils.startOfWeek();
        DateValue dataEnd = SalesUtils.endOfWeek();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        // Every weekday starts at zero, so the query only has to overwrite the days that have
        // data.
        for (int i = 0; i < labels.length; i++) {
            Entry entry = new Entry(0, i, labels[i]);
            entries.add(entry);
        }

        // Both dates are in yyyy-MM-dd form. This matches the strftime('%Y-%m-%d') values they are
        // compared with, so the text comparison in BETWEEN follows date order.
        String ini = dataIni.formatPattern("yyyy-MM-dd");
        String fim = dataEnd.formatPattern("yyyy-MM-dd");

        String listaContas = TextUtils.join(",", idContasAtuais);
        String strTipoLanc = " and tipo = ?\n";

        String sql = "";
        sql = sql.concat("select\n");
        sql = sql.concat("\tstrftime('%w', dt_lanc) as dia_semana,\n");
        sql = sql.concat("\tsum(vlr_lanc) vlr_lanc\n");
        sql = sql.concat("from\n");
        sql = sql.concat("\tcontas_lanc \n");
        sql = sql.concat("where\n");
        sql = sql.concat("  idconta in (" + listaContas + ")\n");
        sql = sql.concat("\tand strftime('%Y-%m-%d', dt_lanc)  between  strftime('%Y-%m-%d','" + ini + "') " + " and strftime('%Y-%m-%d', '" + fim + "')\n");
        sql = sql.concat(strTipoLanc);
        sql = sql.concat(" group by dia_semana\n");
        sql = sql.concat(" order by dia_semana");


        // tipoLanc is bound to the only ? placeholder, which is the tipo filter.
        Cursor cursorBD = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getReadableDatabase().rawQuery(sql, new String[]{tipoLanc});

        if (cursorBD != null) {
            try {
                if (cursorBD.moveToFirst()) {
                    do {
                        // dia_semana: 0 = domingo, na mesma ordem dos rótulos
                        int pos = cursorBD.getInt(cursorBD.getColumnIndex("dia_semana"));
                        float num = cursorBD.getFloat(cursorBD.getColumnIndex("vlr_lanc"));

                        entries.get(pos).c = num;
                    } while (cursorBD.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when reading a row throws.
                cursorBD.close();
            }
        }


        LineDataSet dataset = new LineDataSet(entries);
        dataset.m(1.5f);

        HashMap colorCache = Transaction2.cache;
        // Unlike buildLineData, nothing here catches errors, so a null tipoLanc or a query failure
        // reaches the caller.
        int color = tipoLanc.equals("R") ? Color.BLUE : Color.RED;
        dataset.i(color);

        dataset.l(Color.BLACK);
        dataset.highLightColor = Color.WHITE;

        dataset.k(11f);


        LineData linedata = new LineData(labels, dataset);
        linedata.e(typeface);

        lineChart.m();

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDescription("");
        lineChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));


        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setData(linedata);

        lineChart.s.a = false;
        lineChart.f0.a = false;
        lineChart.f0.mXEntrySpace = 40f;
        lineChart.f0.mYEntrySpace = 40f;
        lineChart.g0.a = false;
        lineChart.h0.a = true;
        lineChart.h0.mLabelCount = 2;


        lineChart.setOnChartValueSelectedListener(new ChartValueListener(context, 2));
        lineChart.postInvalidate();
    }





    /**
     * Applies the interactive display settings to LineData built by the caller. It sets s.a to
     * true where the other helpers set it to false.
     */
    public static void setupGrapthVendasSemana(LineChart lineChart, LineData lineData) {
        Typeface typeface = Typeface.DEFAULT;

        lineData.e(typeface);

        lineChart.m();
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDescription("");
        lineChart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));

        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setData(lineData);

        lineChart.s.a = true;
        lineChart.f0.a = false;
        lineChart.f0.mXEntrySpace = 40f;
        lineChart.f0.mYEntrySpace = 40f;
        lineChart.g0.a = false;

        lineChart.h0.a = true;
        lineChart.h0.mLabelCount = 2;

        lineChart.postInvalidate();
    }


    @Override
    public final void refresh() {
        super.refresh();
        // The cast assumes the view was inflated with an Activity context. A wrapped or
        // application context throws ClassCastException here.
        Activity activity = (Activity) getContext();
        p_2 analytics = p_2.d(this.getClass().getSimpleName());

        StorageQueue.getStorageQueue().post(new FinanceUiRunnable(this, 5, activity, analytics));

    }


    @Override
    public final void update(Observable o, Object data) {
        if (!isVisibleNow())
            return;
        if (data != null) {
            return;
        }
        refresh();
    }

}
