// Stand-in for MPAndroidChart's BarData, under the shortened name the program uses: the bar data
// sets with their x labels; k is the space between groups of bars (share of a group).
package g4;

import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public class a_2 extends ChartData<b_2> {
    public float k = 0.8f;

    public a_2() {
        super();
    }

    public a_2(List<String> xVals, b_2 dataSet) {
        super(xVals, dataSet);
    }

    public a_2(List<String> xVals, List<b_2> dataSets) {
        super(xVals, dataSets);
    }

    public a_2(String[] xVals, List<b_2> dataSets) {
        super(xVals, dataSets);
    }
}
