package chart.support;

import com.github.mikephil.charting.data.DataSet;

// Selected position value with the index and data set of its entry
public final class SelectionEntry {
    public final float value;
    public final int index;
    public final DataSet data;

    /**
     * n is the position value and n2 the entry's index in its data set.
     */
    public SelectionEntry(float n, int n2, DataSet data) {
        this.value = n;
        this.index = n2;
        this.data = data;
    }
}
