// Stand-in for MPAndroidChart's BarEntry: an Entry that may stack several values (g); i is the
// sum of the negative ones and h of the positive ones.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public float[] g;
    public float h;
    public float i;

    public BarEntry(float value, int xIndex) {
        super(value, xIndex);
    }

    public BarEntry(float value, int xIndex, Object data) {
        super(value, xIndex, data);
    }

    @Override
    public BarEntry a() {
        BarEntry copy = new BarEntry(c, d, f);
        copy.g = g == null ? null : g.clone();
        copy.h = h;
        copy.i = i;
        return copy;
    }
}
