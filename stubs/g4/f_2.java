// Stand-in for MPAndroidChart's CombinedData, under the shortened name the program uses: bar
// and line data sets over the same x labels.
package g4;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class f_2 extends ChartData<DataSet<? extends Entry>> {

    public f_2() {
        super();
    }

    public f_2(List<String> xVals, List<DataSet<? extends Entry>> dataSets) {
        super(xVals, dataSets);
    }
}
