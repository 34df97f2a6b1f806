/*
 * Dashboard panel holding a horizontal bar chart. The AttributeSet constructor sets the panel's
 * identity (viewId 2, order 35), inflates its layout and keeps the chart from it. refresh hands
 * the loading to a FinanceTask posted on the second storage queue, and observer notifications
 * reach refresh only through update's checks.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.report.FinanceTask;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lannotro.vendas.R;

import app.finan.handlers.ActionClickListener2;

import com.github.mikephil.charting.data.ChartData;

import java.util.Observable;

import app.ui2.StorageQueue;

public class FinanView2ReceitaDesdespesaCartaoGrafico extends FinanViewBase {
  public static final int CHART_TYPE = 0;

  private final ActionClickListener2 showHideListener = new ActionClickListener2(this, 4);
  public HorizontalBarChart chart;

  public ChartData chartData;

  public FinanView2ReceitaDesdespesaCartaoGrafico(Context context) {
    super(context);
  }

  @Override
  public final void refresh() {
    super.refresh();
    Activity activity = (Activity) getContext();
    p_2 user = p_2.d(getClass().getSimpleName());
    // Unlike the other panels here, this posts to getStorageQueue2. The task gets this panel, the
    // code 26, the activity, and the object built from the class's simple name.
    StorageQueue.getStorageQueue2().post(new FinanceTask(this, 26, activity, user));
  }

  @Override
  public final void update(Observable observable, Object data) {
    // Only a notification with null data, arriving while the panel is visible, triggers refresh;
    // hidden panels and any non-null payload are ignored.
    if (!isVisibleNow()) {
      return;
    }
    if (data != null) {
      return;
    }
    refresh();
  }

  public FinanView2ReceitaDesdespesaCartaoGrafico(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewId = 2;
    title = context.getString(R.string.visao_geral_grafico);
    iconRes = R.drawable.painel_visao_geral_grafico;
    order = 35;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.finan_view_2_receita_despesa_geral_grafico, this, true);

    findViewById(R.id.btnShowHide).setOnClickListener(showHideListener);

    chart = (HorizontalBarChart) findViewById(R.id.chartCatResumo);

    findViewById(R.id.blurView);
  }
}
