// Stand-in for MPAndroidChart's Entry: one value (c) at an x index (d), with optional data (f).
package com.github.mikephil.charting.data;

public class Entry {
    public float c;
    public int d;
    public Object f;

    public Entry() {
    }

    public Entry(float value, int xIndex) {
        this.c = value;
        this.d = xIndex;
    }

    public Entry(float value, int xIndex, Object data) {
        this(value, xIndex);
        this.f = data;
    }

    /** A copy of this entry. */
    public Entry a() {
        return new Entry(c, d, f);
    }

    /** The value. */
    public float b() {
        return c;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + d + " val (sum): " + c;
    }
}
