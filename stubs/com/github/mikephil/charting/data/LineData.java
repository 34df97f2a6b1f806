// Stand-in for MPAndroidChart's LineData: line data sets with their x labels.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<DataSet<? extends Entry>> {

    public LineData() {
        super();
    }

    public LineData(List<String> xVals, List<DataSet<? extends Entry>> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(List<String> xVals, DataSet<? extends Entry> dataSet) {
        super(xVals, dataSet);
    }

    public LineData(String[] xVals, DataSet<? extends Entry> dataSet) {
        super(xVals, dataSet);
    }
}
