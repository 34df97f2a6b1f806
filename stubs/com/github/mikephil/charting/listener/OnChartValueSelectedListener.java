// Stand-in for MPAndroidChart's OnChartValueSelectedListener: a(entry) when a value is tapped,
// onNothingSelected() when the tap hit none.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void a(Entry entry);

    void onNothingSelected();
}
