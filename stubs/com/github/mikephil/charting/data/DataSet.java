// Stand-in for MPAndroidChart's DataSet: the entries (k) of one series with its label (c),
// colours and value text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    public List<T> k;
    public String c;
    public List<Integer> colors = new ArrayList<>();
    public float valueTextSize = 17f;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface;
    public boolean drawValues = true;
    /** The value axis the set is drawn against. */
    public axis.AxisSide axisSide = axis.AxisSide.LEFT;
    /** Whether a tap selects the entries of this set. */
    public boolean highlightEnabled = true;
    /** Turns each value into the text drawn at it; plain numbers when null. */
    public formatter.ValueFormatter valueFormatter;
    /** Line width in dp, for line charts. */
    public float lineWidth = 1f;

    public DataSet(List<T> entries, String label) {
        this.k = entries == null ? new ArrayList<>() : entries;
        this.c = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** The entry at index. */
    public T d(int index) {
        return k.get(index);
    }

    /** Sets the colours, used in turn by the entries. */
    public void j(int[] newColors) {
        colors = new ArrayList<>();
        for (int color : newColors) {
            colors.add(color);
        }
    }

    /** Sets one colour. */
    public void i(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    /** Value text size in dp. */
    public void k(float size) {
        valueTextSize = size;
    }

    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : k) {
            min = Math.min(min, e instanceof BarEntry && ((BarEntry) e).g != null ? -((BarEntry) e).i : e.c);
        }
        return k.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : k) {
            max = Math.max(max, e instanceof BarEntry && ((BarEntry) e).g != null ? ((BarEntry) e).h : e.c);
        }
        return k.isEmpty() ? 0f : max;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (T e : k) {
            sum += Math.abs(e.c);
        }
        return sum;
    }
}
