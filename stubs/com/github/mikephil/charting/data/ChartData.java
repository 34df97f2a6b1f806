// Stand-in for MPAndroidChart's ChartData: the x labels and the data sets that a chart draws.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    public List<String> xVals;
    public List<T> dataSets;

    public ChartData() {
        this(new ArrayList<>(), new ArrayList<>());
    }

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals == null ? new ArrayList<>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public ChartData(String[] xVals, List<T> dataSets) {
        this(xVals == null ? null : new ArrayList<>(Arrays.asList(xVals)), dataSets);
    }

    public ChartData(List<String> xVals, T dataSet) {
        this(xVals, single(dataSet));
    }

    public ChartData(String[] xVals, T dataSet) {
        this(xVals, single(dataSet));
    }

    private static <S> List<S> single(S item) {
        List<S> list = new ArrayList<>();
        if (item != null) {
            list.add(item);
        }
        return list;
    }

    /** Typeface of the value texts of every data set. */
    public void e(Typeface typeface) {
        for (T set : dataSets) {
            set.valueTypeface = typeface;
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.k.size();
        }
        return count;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            if (!set.k.isEmpty()) {
                min = Math.min(min, set.getYMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            if (!set.k.isEmpty()) {
                max = Math.max(max, set.getYMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** Number of x positions: the labels, or the highest x index plus one. */
    public int getXValCount() {
        // MPAndroidChart gives the label count alone; here an entry whose x index lies past the
        // last label raises the count to that index plus one.
        int count = xVals.size();
        for (T set : dataSets) {
            for (Entry e : set.k) {
                count = Math.max(count, e.d + 1);
            }
        }
        return count;
    }
}
