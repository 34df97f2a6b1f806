// Stand-in for MPAndroidChart's BarData, under the shortened name the program uses: the bar data
// sets with their x labels; k is the space between groups of bars (share of a group).
package g4;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public class a_2 extends ChartData<BarDataSet> {
    public float k = 0.8f;

    public a_2() {
        super();
    }

    public a_2(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }

    public a_2(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public a_2(String[] xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
