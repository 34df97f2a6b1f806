// Stand-in for MPAndroidChart's LineData, under the shortened name the program uses: line data
// sets with their x labels.
package g4;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class h_2 extends ChartData<DataSet<? extends Entry>> {

    public h_2() {
        super();
    }

    public h_2(List<String> xVals, List<DataSet<? extends Entry>> dataSets) {
        super(xVals, dataSets);
    }

    public h_2(List<String> xVals, DataSet<? extends Entry> dataSet) {
        super(xVals, dataSet);
    }

    public h_2(String[] xVals, DataSet<? extends Entry> dataSet) {
        super(xVals, dataSet);
    }
}
