// Stand-in for MPAndroidChart's Chart: a view that draws its ChartData inside its content area,
// with a description (s), a legend (f0), a text when there is no data, and a listener
// (OnChartValueSelectedListener) told of the value under a tap. Subclasses draw the series.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends ViewGroup {
    public final Description s = new Description();
    public final Legend f0 = new Legend();

    protected ChartData<?> data;
    protected String noDataText = "No chart data available.";
    protected String noDataTextDescription;
    protected boolean touchEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    /** The area inside the offsets, where the series are drawn. */
    protected final RectF contentRect = new RectF();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ChartData<?> data) {
        // Null is accepted in this stub and clears the data, whereas MPAndroidChart's setData logs
        // an error on null and returns, keeping the old data.
        this.data = data;
        f0.data = data;
        f0.c();
        invalidate();
    }

    public ChartData<?> getData() {
        return data;
    }

    /** Drops the data. */
    public void m() {
        setData(null);
    }

    /** Takes in changes of the data and redraws. */
    public void k() {
        f0.c();
        invalidate();
    }

    public void setDescription(String text) {
        s.text = text == null ? "" : text;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    /** A second line below the text shown when there is no data. */
    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    protected boolean isEmpty() {
        return data == null || data.getEntryCount() == 0;
    }

    /**
     * Child views are never laid out in this stub; MPAndroidChart's Chart lays each child over the
     * chart's whole bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** Sets the content area from the view size and the offsets. */
    protected void computeContentRect() {
        float[] o = offsets();
        contentRect.set(o[0], o[1], getWidth() - o[2], getHeight() - o[3]);
    }

    /** Space around the content area: left, top, right, bottom. */
    protected float[] offsets() {
        float legend = f0.a && !f0.labels.isEmpty() ? textPaint.getTextSize() * 2f : 0f;
        float pad = 8f * density;
        return new float[] {pad, pad, pad, pad + legend};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() * 1.5f, textPaint);
            }
            return;
        }
        computeContentRect();
        drawData(canvas, contentRect);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    /** Draws the series inside the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The entry at a tapped point, or null. */
    protected abstract Entry entryAt(float x, float y);

    protected void drawDescription(Canvas canvas) {
        if (!s.a || s.text.isEmpty()) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTypeface(s.d);
        canvas.drawText(s.text, getWidth() - 8f * density, getHeight() - 8f * density, textPaint);
    }

    protected void drawLegend(Canvas canvas) {
        if (!f0.a || f0.labels.isEmpty()) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(f0.d);
        float size = textPaint.getTextSize();
        float x = 8f * density;
        float y = getHeight() - size * 0.75f;
        for (int i = 0; i < f0.labels.size(); i++) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(f0.colors.get(i));
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, renderPaint);
            x += size;
            canvas.drawText(f0.labels.get(i), x, y, textPaint);
            x += textPaint.measureText(f0.labels.get(i)) + f0.mXEntrySpace * density / 4f;
        }
    }

    protected void drawValue(Canvas canvas, DataSet<?> set, String text, float x, float y) {
        if (!set.drawValues) {
            return;
        }
        valuePaint.setColor(set.valueTextColor);
        valuePaint.setTextSize(set.valueTextSize * density);
        valuePaint.setTypeface(set.valueTypeface);
        canvas.drawText(text, x, y, valuePaint);
    }

    /** The text of a value of a data set, through its formatter when it has one. */
    protected static String valueText(DataSet<?> set, float value) {
        return set.valueFormatter != null ? set.valueFormatter.getFormattedValue(value) : format(value);
    }

    protected static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format(java.util.Locale.getDefault(), "%.2f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && selectionListener != null) {
            Entry entry = entryAt(event.getX(), event.getY());
            if (entry != null) {
                // Nothing on the chart marks the chosen entry in this stub, unlike MPAndroidChart,
                // which draws a highlight over the selected value.
                selectionListener.a(entry);
            } else {
                selectionListener.onNothingSelected();
            }
        }
        return true;
    }
}
