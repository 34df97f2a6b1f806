// Stand-in for MPAndroidChart's BarChart: a bar per entry of each bar data set (BarDataSet), data
// sets side by side, stacked values one above the other.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class BarChart extends BarLineChartBase {
    protected boolean drawBarShadow;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        drawBars(canvas, content, drawBarShadow);
    }
}
