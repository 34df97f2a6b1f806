// Stand-in for MPAndroidChart's YAxis, the value axis: mLabelCount labels, grid lines
// (mDrawGridLines) and the axis line (mDrawAxisLine).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public int mLabelCount = 6;
    public boolean mDrawGridLines = true;
    public boolean mDrawAxisLine = true;
}
