/*
 * Fills the same four-float rectangles as GroupedBarBuffer, using the same entry walk, centre and
 * stacking arithmetic, but passes each rectangle with the value axis and the position axis swapped
 * so that bars extend sideways. The inherited addBar still stores in left, top, right, bottom slot
 * order; only the arguments handed to it change.
 */
package app.chart.bar;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public final class HorizontalBarBuffer extends GroupedBarBuffer {
    public HorizontalBarBuffer(int size, float width, int dataSetCount, boolean stacked) {
        super(size, width, dataSetCount, stacked);
    }

    @Override
    public void fillBuffer(BarDataSet dataSet) {

        final float barWidthHalf = barWidth / 2f;
        final float size = dataSet.k.size() * phaseX;
        final float phaseY1 = phaseY;
        final float groupSpaceHalf = groupSpace / 2f;
        final int barSpaceInset = barSpace;
        final int dataSetOffset = dataSetCount - 1;

        for (int i = 0; i < size; i++) {
            final BarEntry e = dataSet.d(i);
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
                if (top > 0f) {
                    // Only a positive top is scaled here; otherwise bottom is. When not inverted,
                    // a value of -3 gives bottom -3 and top 0, and phaseY 0.5 moves bottom to
                    // -1.5.
                    top *= phaseY1;
                } else {
                    bottom *= phaseY1;
                }

                // horizontal bars: the value runs along the x-axis
                addBar(bottom, right, top, left);

            } else { // STACKED bars

                float posY = 0f;
                // With e.i 5 and values {3, -2, 4, -3}, the positive segments run from 0 to 3 and
                // from 3 to 7, and the negative ones from -5 to -3 and from -3 to 0, each emitted
                // as its own rectangle.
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

                    // The slots receive bottom, right, top, left: a non-inverted segment from 0 to
                    // 3, centred at 8.0 with groupSpace 0, is stored as 0, 8.5, 3, 7.5.
                    addBar(bottom, right, top, left);
                }
            }
        }

        bufferIndex = 0;
    }
}
