// Stand-in for MPAndroidChart's BarDataSet: bars of one series; mBarSpace is the space between
// bars (share of a bar), mHighLightAlpha the highlight alpha.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public float mBarSpace = 0.15f;
    public int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries) {
        this(entries, "");
    }

    public BarDataSet(List<BarEntry> entries, String label) {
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
