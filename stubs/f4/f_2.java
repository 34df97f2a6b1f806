// Stand-in for MPAndroidChart's Legend, under the shortened name the program uses: a colour box
// and label for each data set, v and w apart; c() gathers them from the chart's data.
package f4;

import com.github.mikephil.charting.components.ComponentBase;

import java.util.ArrayList;
import java.util.List;

public class f_2 extends ComponentBase {
    public float v = 6f;
    public float w = 0f;
    public final List<String> labels = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
    public com.github.mikephil.charting.data.ChartData<?> data;

    /** Gathers a label and colour for each data set of the chart's data. */
    public void c() {
        labels.clear();
        colors.clear();
        if (data == null) {
            return;
        }
        for (com.github.mikephil.charting.data.DataSet<?> set : data.dataSets) {
            // A set given an empty colour list (a pie with no slices) has no box to show.
            if (set.colors.isEmpty()) {
                continue;
            }
            labels.add(set.c == null ? "" : set.c);
            colors.add(set.getColor());
        }
    }
}
