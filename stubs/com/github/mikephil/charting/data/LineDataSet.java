// Stand-in for MPAndroidChart's LineDataSet: the entries of one line, with the dots at them
// (circleColor, circleRadius in px with a hole of circleHoleColor, drawCircles) and the area
// under the line (drawFilled, fillColor, fillAlpha).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public int circleColor = Color.rgb(140, 234, 255);
    public float circleRadius = 8f;
    public boolean drawCircles = true;
    public int circleHoleColor = Color.WHITE;
    public boolean drawFilled;
    public int fillColor = Color.rgb(140, 234, 255);
    public int fillAlpha = 85;
    public int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> entries) {
        this(entries, "");
    }

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Line width in dp. */
    public void m(float width) {
        lineWidth = width;
    }

    /** Colour of the dots. */
    public void l(int color) {
        circleColor = color;
    }

    /** The colour the area under the line takes by default: the line's own. */
    public int b() {
        return getColor();
    }
}
