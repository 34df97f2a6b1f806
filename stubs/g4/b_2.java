// Stand-in for MPAndroidChart's BarDataSet, under the shortened name the program uses: bars of
// one series; o is the space between bars (share of a bar), r the highlight alpha.
package g4;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class b_2 extends DataSet<BarEntry> {
    public float o = 0.15f;
    public int r = 120;

    public b_2(List<BarEntry> entries) {
        this(entries, "");
    }

    public b_2(List<BarEntry> entries, String label) {
        super(entries, label);
        for (BarEntry e : this.k) {
            if (e.g != null) {
                float negative = 0f;
                float positive = 0f;
                for (float v : e.g) {
                    if (v < 0) {
                        negative -= v;
                    } else {
                        positive += v;
                    }
                }
                e.i = negative;
                e.h = positive;
            }
        }
    }
}
