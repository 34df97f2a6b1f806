/*
 * A sales chart panel. refresh hands loading to a FinanceTask with code 16 on the storage queue.
 * setupGrapth applies fixed settings to a CombinedChart, sets the data it is given and draws bars
 * beneath lines. The static settupGrapthVendasMes builds a per-day bar chart for one calendar
 * month by summing vlr_total from the pedidos table for the users of an AccountGroups, and it
 * falls back to empty data on any exception. getPeriodLabel maps a period code to display text.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.report.BaixaController;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.finan.handlers.ResumoGraficoClickListener;
import app.finan.handlers.GraficoMenuListener;
import app.finan.handlers.AccountGroups;

import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;
import app.ui2.DateValue;
import app.ui2.SalesUtils;

import app.db.DatabaseHelper;

import app.report.FinanceTask;

public class FinanView12VendasResumoGrafico extends FinanViewBase {

    public final static int initialState = View.VISIBLE;

    /**
     * Starts invisible in configure; nothing in this class makes it visible.
     */
    public View backButton;
    public CombinedChart combinedChart ;
    public BarChart detailChart;

    public int maxBars = 50;

    public FinanView12VendasResumoGrafico(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public FinanView12VendasResumoGrafico(Context context) {
        super(context);
        // listeners are built but not attached when no layout is inflated
        new ResumoGraficoClickListener(this, 0);
        new ResumoGraficoClickListener(this, 1);
    }

    /**
     * Sets the panel metadata, inflates the layout into this view, and only then looks up and
     * wires the children, which the inflate must precede.
     */
    private void configure() {
        Context context = getContext();
        viewId = 12;
        title = context.getString(R.string.Vendas_dos_ultimos_meses_grafico);
        iconRes = R.drawable.painel_vedas_mes;
        order = 120;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_12_vendas_resumo_grafico, this, true);
        View rootView = this;

        View btnShowHide = rootView.findViewById(R.id.btnShowHide);
        View btnMenu = rootView.findViewById(R.id.btnMenu);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new ResumoGraficoClickListener(this, 1));
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        backButton.setVisibility(View.INVISIBLE);

        btnShowHide.setOnClickListener(new ResumoGraficoClickListener(this, 0));
        btnMenu.setOnClickListener(new GraficoMenuListener(this));

        combinedChart  = rootView.findViewById(R.id.chart1);
        detailChart  = rootView.findViewById(R.id.chartDetail);

        rootView.findViewById(R.id.blurView);
    }

    public void setupGrapth(CombinedChart chart, CombinedData data) {
        Typeface tf = Typeface.DEFAULT;
        // The default typeface goes to the data before that data is set on the chart below.
        data.e(tf);

        chart.m();
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setDescription("");
        chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(Color.WHITE);

        // Bars are drawn first, so lines are painted over them.
        chart.setDrawOrder(new CombinedChart.DrawOrder[] { CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE });

        chart.s.a = true;

        YAxis axis = chart.h0;
        axis.mLabelCount = 2;
        axis.d = tf;
        axis.mDrawGridLines = false;
        axis.mDrawAxisLine = true;

        chart.f0.a = false;
        chart.g0.a = false;

        // Value selection on this chart goes to a BaixaController with code 3, which holds this
        // panel and the chart.
        chart.setOnChartValueSelectedListener(new BaixaController(3, this, chart));
        chart.setData(data);

        // postInvalidate may be called from any thread; it schedules a redraw on the UI thread.
        chart.postInvalidate();

        setBlur(chart);
    }

    @Override
    public final void refresh() {
        super.refresh();

        Activity a = (Activity)getContext();
        p_2 t = p_2.d(getClass().getSimpleName());
        StorageQueue.getStorageQueue().post(new FinanceTask(this, 16, a, t));
    }

    @Override
    public final void updateTitle() {
    }

    @Override
    public final void update(Observable observable, Object listInfo) {
        if (!isVisibleNow()) return;
        if (listInfo != null) return;
        refresh();
    }

    /**
     * Codes 0 to 2 give string resources, and codes 3 to 6 give the current year minus 0 to 3 as
     * digits. For example, code 5 in year Y yields Y-2. The year is read from the clock on each
     * call, and any other code returns an empty string.
     */
    public final String getPeriodLabel(int period) {
        String label = "";
        switch (period) {
            case 0: label = getContext().getString(R.string.ultimos_3_meses);break;
            case 1: label = getContext().getString(R.string.ultimos_6_meses);break;
            case 2: label = getContext().getString(R.string.ultimos_12_meses);break;
            case 3: label = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));break;
            case 4: label = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);break;
            case 5: label = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2);break;
            case 6: label = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 3);break;
        }
        return label;
    }

    /**
     * period selects the month to chart. The chart is cleared and reconfigured first, so a later
     * call for another month replaces the earlier bars.
     */
    public static void settupGrapthVendasMes(BarChart chart, Context context, AccountGroups contaRef, Calendar period)  {
        // The old listener is dropped before the rebuild, so selections no longer reach it.
        chart.setOnChartValueSelectedListener(null);
        chart.m();
        chart.setDescription("");
        chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));

        chart.setTouchEnabled(false);

        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        Typeface tfLight = Typeface.DEFAULT;


        chart.setDescription("");
        chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);

        YAxis axis = chart.h0;
        axis.mLabelCount = 2;
        axis.d = tfLight;
        axis.mDrawGridLines = false;
        axis.mDrawAxisLine = true;

        chart.f0.a = false;
        chart.g0.a = false;

        // Old data is dropped before the rebuild. The chart always receives new data below, which
        // is an empty BarData if anything fails.
        chart.setData(null);

        BarData data;
        try {
            // The number of days in period's month. For example, a 30-day month gives 30 and the
            // labels 1 to 30.
            int maxDaysInMonth = period.getActualMaximum(Calendar.DAY_OF_MONTH);
            String[] xDaysValues = new String[maxDaysInMonth];
            for(int day = 1,i=0; day <= maxDaysInMonth; day++,i++) {
                xDaysValues[i] = String.valueOf(day);
            }

            // Both bounds are formatted as yyyy-MM-dd and compared below with between, so the
            // first and last days of the month are included.
            DateValue d = SalesUtils.startOfMonthOf(period);
            DateValue f = SalesUtils.endOfMonthOf(period);

            // Every day starts with a zero bar, so days without orders still appear. LinkedHashMap
            // keeps the keys 0 to n-1 in insertion order, and values() later returns them in that
            // order.
            Map<Integer, BarEntry> mapBar = new LinkedHashMap<Integer, BarEntry>();
            for(int day = 0; day < maxDaysInMonth; day++) {
                BarEntry be = new BarEntry(0f, day);
                mapBar.put(day, be);
            }

            String frm = "yyyy-MM-dd";
            String dStr = d.formatPattern(frm);
            String fStr = f.formatPattern(frm);

            // The user ids are joined with commas and placed straight into the IN list.
            String userIds = TextUtils.join(",", contaRef.currentUserIds());
            List<String> conditions = new ArrayList<>();

            conditions.add("p.idusuario in (" + userIds + ")");
            // A null tipo_ped counts as type P, and rows whose status_ped is CA are left out.
            conditions.add("ifnull(p.tipo_ped, 'P') = 'P'");
            conditions.add("p.status_ped <> 'CA'");
            conditions.add("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','" + dStr + "')  and strftime('%Y-%m-%d', '" + fStr + "')");

            String filters = TextUtils.join(" and ", conditions);

            // Grouping on chave gives one summed row for each day that has orders, because
            // strftime('%d') yields a two-digit day such as 07.
            String orderBy = " group by chave\n";
            orderBy += " order by chave";

            String sql = "";
            sql += "select\n";
            sql += "\tstrftime('%d', p.dt_pedido) as chave,\n";
            sql += "\tsum(p.vlr_total) valor\n";
            sql += "from\n";
            sql += "\tpedidos p\n";
            sql += "where\n";
            sql += filters + orderBy;

            Context c = VMApp.currentApp.getApplicationContext();
            SQLiteDatabase mDb = null;
            mDb = DatabaseHelper.getInstance(c).getReadableDatabase();

            float vDia  = 0f;
            Cursor cursor = mDb.rawQuery(sql, null);
            try {
                if(cursor != null && cursor.moveToFirst()) {
                    do {
                        String chave = cursor.getString(0);
                        // If chave parses to 7, the sum goes to map key 6. A day with no key in
                        // the map, such as 0, is skipped by the null check.
                        int day = PdfShareUtils.parseInt(chave);
                        vDia  = cursor.getFloat(1);
                        // days are 1-based, bar indexes 0-based
                        BarEntry be = mapBar.get(day -1);
                        if(be != null) be.c = vDia;
                    } while (cursor.moveToNext());
                }
            }finally {
                // The cursor is closed in finally, so it is released even when reading a row
                // throws.
                if(cursor != null)cursor.close();
            }

            List<BarEntry> beList = new ArrayList<>(mapBar.values());

            // beList has one entry per day, in day order, which matches the length of xDaysValues.
            BarDataSet dataSet = new BarDataSet(beList);

            dataSet.mBarSpace = 0.2f;
            dataSet.j(ColorTemplate.VORDIPLOM_COLORS);
            dataSet.mHighLightAlpha = 0xFF;
            dataSet.k(10f);
            // The data set's label is the month name and year of period, formatted by the
            // platform's DateFormat.
            dataSet.c = DateFormat.format("MMMM, yyyy", period.getTime()).toString();

            List<BarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            data = new BarData(xDaysValues, dataSets);
            data.mGroupSpace = 0.8f;
        }
        catch (Exception e){
            e.printStackTrace();

            data = new BarData();
            data.mGroupSpace = 0.8f;
        }
        chart.setData(data);

        chart.s.a = true;
        chart.postInvalidate();
    }
}
