// Stand-in for MPAndroidChart's BarLineChartBase: charts over x positions with a value axis on
// the left (h0), a right axis (g0, not drawn), a grid background, the x labels below and the
// view port (A). The series are drawn by the subclasses through xPos/yPos.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public abstract class BarLineChartBase extends Chart {
    public final YAxis h0 = new YAxis();
    public final YAxis g0 = new YAxis();
    /** The content area and its size inside the chart, kept up to date by computeContentRect. */
    public final chart.support.ViewPortHandler A = new chart.support.ViewPortHandler();

    protected boolean drawGridBackground = true;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected float yMin;
    protected float yMax;
    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * The flag is only stored in this stub and nothing reads it, so the chart never pans; in
     * MPAndroidChart it lets the user drag a zoomed chart.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * The flag is only stored in this stub and the chart never zooms; in MPAndroidChart it turns
     * pinch and double-tap zooming on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Computes the value range and the content area again. */
    public void B() {
        computeRange();
        computeContentRect();
    }

    /** Redraws with the content area as it is. */
    public void C() {
        invalidate();
    }

    @Override
    protected void computeContentRect() {
        super.computeContentRect();
        A.chartWidth = getWidth();
        A.chartHeight = getHeight();
        A.contentRect.set(contentRect);
    }

    /**
     * The range runs exactly to the data's extremes (widened to take in zero), with no extra space
     * above or below, unlike MPAndroidChart, whose y axis by default adds a percentage of space at
     * the top and bottom.
     */
    protected void computeRange() {
        yMin = Math.min(0f, data == null ? 0f : data.getYMin());
        yMax = Math.max(0f, data == null ? 0f : data.getYMax());
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
    }

    @Override
    protected float[] offsets() {
        float[] o = super.offsets();
        float label = textPaint.getTextSize();
        if (h0.a) {
            textPaint.setTypeface(h0.d);
            o[0] += Math.max(textPaint.measureText(format(yMax)), textPaint.measureText(format(yMin))) + 4f * density;
        }
        o[3] += label * 1.5f;
        return o;
    }

    protected int xCount() {
        return Math.max(1, data.getXValCount());
    }

    /** Centre of x position index. */
    protected float xPos(RectF content, float index) {
        return content.left + (index + 0.5f) * content.width() / xCount();
    }

    protected float yPos(RectF content, float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isEmpty()) {
            computeRange();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        if (drawGridBackground) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, renderPaint);
        }
        drawAxes(canvas, content);
        drawSeries(canvas, content);
    }

    protected void drawAxes(Canvas canvas, RectF content) {
        if (h0.a) {
            int count = Math.max(2, h0.mLabelCount);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTypeface(h0.d);
            for (int i = 0; i < count; i++) {
                float value = yMin + (yMax - yMin) * i / (count - 1);
                float y = yPos(content, value);
                if (h0.mDrawGridLines) {
                    canvas.drawLine(content.left, y, content.right, y, gridPaint);
                }
                canvas.drawText(format(value), content.left - 4f * density, y + textPaint.getTextSize() / 3f, textPaint);
            }
            if (h0.mDrawAxisLine) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
            }
        }
        canvas.drawLine(content.left, yPos(content, 0f), content.right, yPos(content, 0f), gridPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // X labels always sit below the content area in this stub, while MPAndroidChart's x axis
        // is placed at the top unless its position is changed.
        float y = content.bottom + textPaint.getTextSize() * 1.2f;
        int labels = data.xVals.size();
        // Labels that would overlap are skipped: every step-th one is drawn.
        float widest = 1f;
        for (String label : data.xVals) {
            widest = Math.max(widest, textPaint.measureText(label));
        }
        int step = Math.max(1, (int) Math.ceil(widest * xCount() / Math.max(1f, content.width())));
        for (int i = 0; i < labels; i += step) {
            canvas.drawText(data.xVals.get(i), xPos(content, i), y, textPaint);
        }
    }

    protected abstract void drawSeries(Canvas canvas, RectF content);

    /** Bars of the bar data sets (BarDataSet) side by side in each x position. */
    protected void drawBars(Canvas canvas, RectF content, boolean shadow) {
        java.util.List<BarDataSet> sets = barSets();
        if (sets.isEmpty()) {
            return;
        }
        float groupSpace = data instanceof BarData ? ((BarData) data).mGroupSpace : 0.8f;
        float slot = content.width() / xCount();
        float barSlot = slot / (sets.size() + groupSpace);
        float zero = yPos(content, 0f);
        renderPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float inset = barSlot * set.mBarSpace / 2f;
            for (int i = 0; i < set.k.size(); i++) {
                com.github.mikephil.charting.data.BarEntry e = set.k.get(i);
                float left = content.left + e.d * slot + groupSpace * barSlot / 2f + s * barSlot + inset;
                float right = left + barSlot - 2f * inset;
                if (shadow) {
                    renderPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, content.top, right, content.bottom, renderPaint);
                }
                if (e.g == null) {
                    renderPaint.setColor(set.getColor(i));
                    float top = yPos(content, e.c);
                    canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), renderPaint);
                } else {
                    float positive = 0f;
                    float negative = 0f;
                    for (int k = 0; k < e.g.length; k++) {
                        float v = e.g[k];
                        float from = v >= 0 ? positive : negative;
                        float to = from + v;
                        if (v >= 0) {
                            positive = to;
                        } else {
                            negative = to;
                        }
                        renderPaint.setColor(set.getColor(k));
                        float a = yPos(content, from);
                        float b = yPos(content, to);
                        canvas.drawRect(left, Math.min(a, b), right, Math.max(a, b), renderPaint);
                    }
                }
                // The value of a negative bar is drawn just above the zero line in this stub,
                // whereas MPAndroidChart by default draws it beyond the bar's end, below the bar.
                drawValue(canvas, set, valueText(set, e.c), (left + right) / 2f, yPos(content, Math.max(e.c, 0f)) - 2f * density);
            }
        }
    }

    /** A line through the entries of each data set that is not a bar data set. */
    protected void drawLines(Canvas canvas, RectF content) {
        for (DataSet<?> set : data.dataSets) {
            if (set instanceof BarDataSet || set.k.isEmpty()) {
                continue;
            }
            java.util.List<Entry> entries = new java.util.ArrayList<>(set.k);
            java.util.Collections.sort(entries, (x, y) -> Integer.compare(x.d, y.d));
            renderPaint.setColor(set.getColor());
            renderPaint.setStrokeWidth(set.lineWidth * density);
            android.graphics.Path path = new android.graphics.Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xPos(content, e.d);
                float y = yPos(content, e.c);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            renderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, renderPaint);
            renderPaint.setStyle(Paint.Style.FILL);
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            if (line != null && line.drawFilled) {
                float zero = yPos(content, 0f);
                path.lineTo(xPos(content, entries.get(entries.size() - 1).d), zero);
                path.lineTo(xPos(content, entries.get(0).d), zero);
                path.close();
                renderPaint.setColor(line.fillColor);
                renderPaint.setAlpha(line.fillAlpha);
                canvas.drawPath(path, renderPaint);
            }
            renderPaint.setColor(line == null ? set.getColor() : line.circleColor);
            float radius = line == null ? 2.5f * density : line.circleRadius;
            for (Entry e : entries) {
                float x = xPos(content, e.d);
                float y = yPos(content, e.c);
                if (line == null || line.drawCircles) {
                    canvas.drawCircle(x, y, radius, renderPaint);
                    if (line != null) {
                        renderPaint.setColor(line.circleHoleColor);
                        canvas.drawCircle(x, y, radius / 2f, renderPaint);
                        renderPaint.setColor(line.circleColor);
                    }
                }
                drawValue(canvas, set, valueText(set, e.c), x, y - 4f * density);
            }
        }
    }

    @Override
    protected Entry entryAt(float x, float y) {
        RectF content = contentRect;
        if (!content.contains(x, y)) {
            return null;
        }
        int index = indexAt(content, x, y);
        for (DataSet<?> set : data.dataSets) {
            for (Entry e : set.k) {
                if (e.d == index && set.highlightEnabled) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The x position under a point of the content area. */
    protected int indexAt(RectF content, float x, float y) {
        return (int) ((x - content.left) / content.width() * xCount());
    }

    /** The bar data sets (BarDataSet) of the data. */
    protected java.util.List<BarDataSet> barSets() {
        java.util.List<BarDataSet> sets = new java.util.ArrayList<>();
        for (DataSet<?> set : data.dataSets) {
            if (set instanceof BarDataSet) {
                sets.add((BarDataSet) set);
            }
        }
        return sets;
    }
}
