// Stand-in for MPAndroidChart's CombinedData: bar and line data sets over the same x labels,
// with the ranges apply() finds.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    /** The bar and line parts; their data sets stand in dataSets. */
    public BarData barData;
    public LineData lineData;
    /** The x and value ranges, as apply() last found them. */
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;
    public float minVal;
    public float maxVal;
    public float step;
    public int mode;

    public CombinedData() {
        super();
    }

    public CombinedData(List<String> xVals, List<DataSet<? extends Entry>> dataSets) {
        super(xVals, dataSets);
    }

    /** Finds the ranges of the data sets again. */
    public void apply() {
        minX = 0f;
        maxX = Math.max(0, getXValCount() - 1);
        minY = getYMin();
        maxY = getYMax();
        minVal = minY;
        maxVal = maxY;
    }
}
