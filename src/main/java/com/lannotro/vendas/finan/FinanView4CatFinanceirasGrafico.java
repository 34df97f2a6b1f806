/*
 * Builds the dashboard panel that shows expenses by category as a pie chart. The two-argument
 * constructor inflates the layout, looks up the chart views and wires four buttons to
 * CatFinanceirasClickListener instances that differ only in their int code. refresh() fades the
 * chart area in the first time it runs, then posts a FinanceUiRunnable with code 1 to the shared
 * StorageQueue. While the view is attached it listens for EVENT_CATEGORIES_CHANGED on the
 * ReportConfig singleton and refreshes on that event. An Observable update refreshes only when the
 * panel is visible and the update carries null data.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.PieChart;
import com.lannotro.vendas.R;

import com.github.mikephil.charting.data.PieDataSet;
import app.db.EventSink;
import app.db.ReportConfig;
import app.finan.handlers.CatFinanceirasClickListener;
import app.finan.handlers.FinanceUiRunnable;
import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;
import app.ui2.ViewAnimations;

import java.util.ArrayList;
import java.util.Observable;

public class FinanView4CatFinanceirasGrafico extends FinanViewBase implements EventSink {

    public static final int DEFAULT_STATE;
    /**
     * Chart views found in the inflated layout by the two-argument constructor.
     */
    public PieChart pieChart;
    public LinearLayout pieChartLayout;
    public LinearLayout gridLayout;
    public ArrayList categoryList;
    public PieDataSet chartData;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Only the base view is set up here. Layout, panel metadata and button wiring happen in the
     * two-argument constructor.
     */
    public FinanView4CatFinanceirasGrafico(Context context) {
        super(context);

        // Each listener gets the same view and a distinct int code (0 to 3), and each is attached
        // to a different button below.
        final CatFinanceirasClickListener btnShowHideClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 0);
        final CatFinanceirasClickListener btnFilterClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 1);
        final CatFinanceirasClickListener btnCategoriesClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 2);
        final CatFinanceirasClickListener btnReportClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 3);
    }

    public FinanView4CatFinanceirasGrafico(Context context, AttributeSet attrs) {
        super(context, attrs);

        final CatFinanceirasClickListener btnShowHideClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 0);
        final CatFinanceirasClickListener btnFilterClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 1);
        final CatFinanceirasClickListener btnCategoriesClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 2);
        final CatFinanceirasClickListener btnReportClickListener = new CatFinanceirasClickListener(FinanView4CatFinanceirasGrafico.this, 3);

        // Panel metadata inherited from FinanViewBase. Every panel in this package sets its own
        // viewId and order, here 4 and 75.
        viewId = 4;
        title = context.getString(R.string.despesas_por_categoria_grafico);
        iconRes = R.drawable.painel_categorias;
        order = 75;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.finan_view_4_cat_finan_geral_grafico, this, true);

        // Code pairing: btnFilter gets 1, btnCategorias 2, btnReport 3 and btnShowHide 0.
        findViewById(R.id.btnFilter).setOnClickListener(btnFilterClickListener);
        findViewById(R.id.btnCategorias).setOnClickListener(btnCategoriesClickListener);
        findViewById(R.id.btnReport).setOnClickListener(btnReportClickListener);
        findViewById(R.id.btnShowHide).setOnClickListener(btnShowHideClickListener);

        pieChart = (PieChart) findViewById(R.id.chartPie);
        pieChartLayout = (LinearLayout) findViewById(R.id.llchartPie);
        gridLayout = (LinearLayout) findViewById(R.id.llGrid);

        findViewById(R.id.blurView);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed in onDetachedFromWindow.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_CATEGORIES_CHANGED);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Mirrors the subscription made on attach, so the ReportConfig singleton stops calling
        // notify on this view once it leaves the window.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_CATEGORIES_CHANGED);
        super.onDetachedFromWindow();
    }

    @Override
    public final void refresh() {
        super.refresh();

        // The fade-in and setBlur run only while the chart area is not yet VISIBLE. Later
        // refreshes skip the animation.
        if (pieChartLayout.getVisibility() != View.VISIBLE) {
            ViewAnimations.fadeIn((Activity) getContext(), pieChartLayout);
            pieChartLayout.setVisibility(View.VISIBLE);
            setBlur(pieChartLayout);
        }

        // Requires the view to be created with an Activity context, or this cast throws
        // ClassCastException.
        final Activity activity = (Activity) getContext();
        final p_2 perfTimer = p_2.d(getClass().getSimpleName());

        StorageQueue q = StorageQueue.getStorageQueue();
        // The work is posted rather than done inline. Code 1 tells the shared FinanceUiRunnable
        // which panel it serves; the other panels here post 2, 3 and 4.
        q.post(new FinanceUiRunnable(FinanView4CatFinanceirasGrafico.this, 1, activity, perfTimer));
    }

    @Override
    public final void notify(int eventId, Object... params) {
        // Any other event id is ignored.
        if (eventId == ReportConfig.EVENT_CATEGORIES_CHANGED) {
            int debugLevel = PdfShareUtils.debugLevel;
            refresh();
        }
    }

    @Override
    public final void update(Observable o, Object data) {
        // Only a visible panel reacts, and only to a null payload. For example, update(o, null)
        // while visible refreshes, while update(o, "x") does nothing.
        if (!isVisibleNow())
            return;

        if (data != null)
            return;

        refresh();
    }
}
