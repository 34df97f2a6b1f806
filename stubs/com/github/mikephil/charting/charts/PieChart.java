// Stand-in for MPAndroidChart's PieChart: a slice per entry of the first data set, in its
// colours and sliceSpace apart, with the value (or its percentage) on the slice, the x label
// when slice texts are on, and a centre text in the hole.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart {
    protected String centerText = "";
    protected boolean usePercentValues;
    protected boolean drawSliceText = true;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(String text) {
        this.centerText = text == null ? "" : text;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    private DataSet<?> set() {
        return data.dataSets.get(0);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        DataSet<?> set = set();
        float total = set.getYValueSum();
        float angle = 270f;
        renderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.k.size(); i++) {
            Entry e = set.k.get(i);
            float sweep = total == 0f ? 0f : 360f * Math.abs(e.c) / total;
            renderPaint.setColor(set.getColor(i));
            float space = set instanceof PieDataSet ? Math.min(sweep, ((PieDataSet) set).sliceSpace) : 0f;
            // No slice is moved out by the set's selectionShift here, while MPAndroidChart pushes
            // a highlighted slice outward by that amount.
            canvas.drawArc(circle, angle + space / 2f, sweep - space, true, renderPaint);
            double middle = Math.toRadians(angle + sweep / 2f);
            float tx = cx + (float) Math.cos(middle) * radius * 0.75f;
            float ty = cy + (float) Math.sin(middle) * radius * 0.75f;
            String value = usePercentValues ? format(total == 0f ? 0f : Math.abs(e.c) / total * 100f) + " %" : valueText(set, e.c);
            drawValue(canvas, set, value, tx, ty);
            if (drawSliceText && e.d < data.xVals.size()) {
                drawValue(canvas, set, data.xVals.get(e.d), tx, ty + set.valueTextSize * density);
            }
            angle += sweep;
        }
        // The hole is drawn in white at half the radius on every call; MPAndroidChart draws it
        // only while the hole is enabled, with its own colour and radius settings.
        renderPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, renderPaint);
        if (!centerText.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    @Override
    protected Entry entryAt(float x, float y) {
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        float radius = circle.width() / 2f;
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromTop = ((touch - 270f) % 360f + 360f) % 360f;
        DataSet<?> set = set();
        float total = set.getYValueSum();
        float angle = 0f;
        for (Entry e : set.k) {
            angle += total == 0f ? 0f : 360f * Math.abs(e.c) / total;
            if (fromTop < angle) {
                return e;
            }
        }
        return null;
    }
}
