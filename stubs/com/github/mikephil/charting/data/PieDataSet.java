// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie, sliceSpace apart, a selected
// slice moved out by selectionShift.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    public float sliceSpace;
    public float selectionShift = 18f;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
