// Stand-in for MPAndroidChart's CombinedChart: bar and line data sets on the same axes, drawn in
// the given order (e4.b_2), later kinds over earlier ones.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CombinedChart extends BarLineChartBase {
    protected e4.b_2[] drawOrder = {e4.b_2.BAR, e4.b_2.BUBBLE, e4.b_2.LINE, e4.b_2.CANDLE, e4.b_2.SCATTER};

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(e4.b_2[] order) {
        this.drawOrder = order;
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        for (e4.b_2 kind : drawOrder) {
            if (kind == e4.b_2.BAR) {
                drawBars(canvas, content, false);
            } else if (kind == e4.b_2.LINE) {
                drawLines(canvas, content);
            }
        }
    }
}
