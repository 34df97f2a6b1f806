/*
 * Turns a BarDataSet into a flat float array of bar rectangles, four floats each in left, top,
 * right, bottom order, for one data set of a grouped chart. fillBuffer walks the entries up to the
 * phaseX share and computes each bar's horizontal centre from the entry's e.d, the data set count,
 * barWidth and barSpace. It emits one rectangle per plain bar, or one per value of a stacked
 * entry, through addBar. phaseY scales the vertical edges, and bufferIndex returns to 0 after each
 * fill, so every fill rewrites the array from its start.
 */
package app.chart.bar;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class GroupedBarBuffer extends BarBuffer {
    public final int dataSetCount;

    public final float barWidth;

    public final boolean stacked;
    public float groupSpace = 0f;
    public int barSpace = 0;
    public boolean inverted = false;

    /**
     * The size given must leave four floats for every rectangle emitted, counting one per stack
     * value when stacked is set; addBar writes without a bounds check, so a short array throws
     * ArrayIndexOutOfBoundsException.
     */
    public GroupedBarBuffer(int size, float width, int dataSetCount, boolean stacked) {
        super(size);
        barWidth = width;
        this.dataSetCount = dataSetCount;
        this.stacked = stacked;
    }

    public final void addBar(float left, float top, float right, float bottom) {
        buffer[bufferIndex++] = left;
        buffer[bufferIndex++] = top;
        buffer[bufferIndex++] = right;
        buffer[bufferIndex++] = bottom;
    }

    public void fillBuffer(BarDataSet dataSet) {

        final float barWidthHalf = barWidth / 2f;
        // size is a float, so a fractional phase rounds the entry count up: 5 entries at phaseX
        // 0.5 give 2.5, and i runs 0, 1, 2.
        final float size = dataSet.k.size() * phaseX;
        final float phaseY1 = phaseY;
        final float groupSpaceHalf = groupSpace / 2f;
        final int barSpaceInset = barSpace;
        final int dataSetOffset = dataSetCount - 1;

        for (int i = 0; i < size; i++) {
            final BarEntry e = dataSet.d(i);
            // index equals e.d * dataSetCount + barSpace; with 3 data sets, e.d 2, barSpace 0 and
            // barWidth 0.8, index is 6 and x is 1.6 + 6 + 0.4 = 8.0.
            final int index = (e.d * dataSetOffset) + e.d + barSpaceInset;
            final float x = e.d * barWidth + index + barWidthHalf;
            float top = e.c;
            float left, right, bottom;
            final float[] vals = e.g;

            if (!stacked || vals == null) { // single bar

                left = x - 0.5f + groupSpaceHalf;
                right = x + 0.5f - groupSpaceHalf;

                if (inverted) {
                    bottom = top >= 0 ? top : 0f;
                    top = top <= 0 ? top : 0f;
                } else {
                    bottom = top <= 0 ? top : 0f;
                    top = top >= 0 ? top : 0f;
                }

                // multiply the height of the rect with the phase
                if (top != 0f) {
                    top *= phaseY1;
                } else {
                    // When top is zero, the value sits on bottom, so the phase scales
                    // that edge and the zero edge stays put.
                    bottom *= phaseY1;
                }

                addBar(left, top, right, bottom);

            } else { // STACKED bars

                float posY = 0f;
                float negY = -e.i;
                float yStart = 0f;

                // fill the stack
                for (int k1 = 0; k1 < vals.length; k1++) {
                    float value = vals[k1];
                    float y;

                    // positive values stack up from zero, negative ones from the negative sum
                    if (value >= 0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    left = x - 0.5f + groupSpaceHalf;
                    right = x + 0.5f - groupSpaceHalf;

                    if (inverted) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY1;
                    bottom *= phaseY1;

                    addBar(left, top, right, bottom);
                }
            }
        }

        bufferIndex = 0;
    }

}
