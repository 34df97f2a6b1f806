package app.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * A Runnable that applies stored minimum and maximum X and Y bounds to the chart's A member via
 * setChartDimens. It then calls the chart's B and C methods, in that order.
 */
public final class ChartRefresher implements Runnable {
   public final BarLineChartBase chart;
   public final float minX;
   public final float minY;
   public final float maxX;
   public final float maxY;

   public ChartRefresher(BarLineChartBase chart, float minX, float minY, float maxX, float maxY) {
      this.chart = chart;
      this.minX = minX;
      this.minY = minY;
      this.maxX = maxX;
      this.maxY = maxY;
   }

   @Override
   public final void run() {
      this.chart.A.setChartDimens(this.minX, this.minY, this.maxX, this.maxY);
      this.chart.B();
      this.chart.C();
   }
}
