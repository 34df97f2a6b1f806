// Stand-in for MPAndroidChart's BarData: the bar data sets with their x labels; mGroupSpace is
// the space between groups of bars (share of a group).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public float mGroupSpace = 0.8f;

    public BarData() {
        super();
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(String[] xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
