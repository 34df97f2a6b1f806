// Stand-in for MPAndroidChart's ColorTemplate: VORDIPLOM_COLORS is a set of colours for series
// and bars.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
            Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)
    };

    private ColorTemplate() {
    }
}
