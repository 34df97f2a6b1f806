// Stand-in for MPAndroidChart's HorizontalBarChart: a BarChart turned on its side, x positions
// from top to bottom with their labels on the left and the bars growing to the right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] offsets() {
        float[] o = super.offsets();
        float widest = 0f;
        if (data != null) {
            for (String label : data.xVals) {
                widest = Math.max(widest, textPaint.measureText(label));
            }
        }
        o[0] = 8f * density + widest + 4f * density;
        return o;
    }

    private float rowPos(RectF content, float index) {
        return content.top + (index + 0.5f) * content.height() / xCount();
    }

    private float valuePos(RectF content, float value) {
        return content.left + (value - yMin) / (yMax - yMin) * content.width();
    }

    @Override
    protected void drawAxes(Canvas canvas, RectF content) {
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < data.xVals.size(); i++) {
            canvas.drawText(data.xVals.get(i), content.left - 4f * density,
                    rowPos(content, i) + textPaint.getTextSize() / 3f, textPaint);
        }
        float zero = valuePos(content, 0f);
        canvas.drawLine(zero, content.top, zero, content.bottom, gridPaint);
        // Labels are spread evenly from yMin to yMax, with at least two of them; MPAndroidChart
        // rounds the step between axis labels to a neat value instead.
        if (h0.a) {
            int count = Math.max(2, h0.mLabelCount);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(h0.d);
            for (int i = 0; i < count; i++) {
                float value = yMin + (yMax - yMin) * i / (count - 1);
                float x = valuePos(content, value);
                if (h0.mDrawGridLines) {
                    canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
                }
                canvas.drawText(format(value), x, content.bottom + textPaint.getTextSize() * 1.2f, textPaint);
            }
        }
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        java.util.List<BarDataSet> sets = barSets();
        float groupSpace = data instanceof BarData ? ((BarData) data).mGroupSpace : 0.8f;
        float slot = content.height() / xCount();
        float barSlot = slot / (Math.max(1, sets.size()) + groupSpace);
        float zero = valuePos(content, 0f);
        renderPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float inset = barSlot * set.mBarSpace / 2f;
            for (int i = 0; i < set.k.size(); i++) {
                BarEntry e = set.k.get(i);
                // Each entry becomes a single bar from zero to its value c, and any stacked values
                // in g are left out; MPAndroidChart splits a stacked entry into one segment per
                // value.
                float top = content.top + e.d * slot + groupSpace * barSlot / 2f + s * barSlot + inset;
                float bottom = top + barSlot - 2f * inset;
                if (drawBarShadow) {
                    renderPaint.setColor(android.graphics.Color.argb(40, 0, 0, 0));
                    canvas.drawRect(content.left, top, content.right, bottom, renderPaint);
                }
                renderPaint.setColor(set.getColor(i));
                float end = valuePos(content, e.c);
                canvas.drawRect(Math.min(zero, end), top, Math.max(zero, end), bottom, renderPaint);
                valuePaint.setTextAlign(Paint.Align.LEFT);
                drawValue(canvas, set, valueText(set, e.c), Math.max(zero, end) + 2f * density, (top + bottom) / 2f + set.valueTextSize * density / 3f);
                valuePaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    @Override
    protected int indexAt(RectF content, float x, float y) {
        return (int) ((y - content.top) / content.height() * xCount());
    }
}
