// Stand-in for MPAndroidChart's ComponentBase: a part of a chart that may be switched off (a),
// with the typeface (d) of its texts.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class ComponentBase {
    public boolean a = true;
    public Typeface d;
    public float textSize = 10f;
}
