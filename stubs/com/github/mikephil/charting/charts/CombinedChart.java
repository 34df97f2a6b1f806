// Stand-in for MPAndroidChart's CombinedChart: bar and line data sets on the same axes, drawn in
// the given order (DrawOrder), later kinds over earlier ones.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CombinedChart extends BarLineChartBase {
    /** The kinds of series, in the order that they may be drawn. */
    public enum DrawOrder {
        BAR,
        BUBBLE,
        LINE,
        CANDLE,
        SCATTER
    }

    protected DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        this.drawOrder = order;
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        for (DrawOrder kind : drawOrder) {
            if (kind == DrawOrder.BAR) {
                drawBars(canvas, content, false);
            } else if (kind == DrawOrder.LINE) {
                drawLines(canvas, content);
            }
        }
    }
}
