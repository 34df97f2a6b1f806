// Stand-in for MPAndroidChart's Legend: a colour box and label for each data set,
// mXEntrySpace and mYEntrySpace apart; c() gathers them from the chart's data.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    public float mXEntrySpace = 6f;
    public float mYEntrySpace = 0f;
    public final List<String> labels = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
    public com.github.mikephil.charting.data.ChartData<?> data;

    /** Gathers a label and colour for each data set of the chart's data. */
    public void c() {
        labels.clear();
        colors.clear();
        if (data == null) {
            return;
        }
        for (com.github.mikephil.charting.data.DataSet<?> set : data.dataSets) {
            // A set given an empty colour list (a pie with no slices) has no box to show.
            if (set.colors.isEmpty()) {
                continue;
            }
            labels.add(set.c == null ? "" : set.c);
            colors.add(set.getColor());
        }
    }
}
