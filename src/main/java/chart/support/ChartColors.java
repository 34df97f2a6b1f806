/*
 * Defines five fixed palettes of five opaque colours each, and copies any palette into a new
 * growable list of boxed integers.
 */
package chart.support;

import android.graphics.Color;

import java.util.ArrayList;

// Colour palettes for chart series, bars, slices and the colour pickers
public final class ChartColors {
    /**
     * Each colour is an ARGB int built by Color.rgb with full alpha.
     */
    public static final int[] PALETTE_1 = {
            Color.rgb(66, 133, 244), Color.rgb(219, 68, 55), Color.rgb(244, 180, 0),
            Color.rgb(15, 157, 88), Color.rgb(171, 71, 188)
    };
    public static final int[] PALETTE_2 = {
            Color.rgb(0, 172, 193), Color.rgb(255, 112, 67), Color.rgb(158, 157, 36),
            Color.rgb(92, 107, 192), Color.rgb(240, 98, 146)
    };
    public static final int[] PALETTE_3 = {
            Color.rgb(121, 85, 72), Color.rgb(0, 121, 107), Color.rgb(255, 160, 0),
            Color.rgb(57, 73, 171), Color.rgb(211, 47, 47)
    };
    public static final int[] PALETTE_4 = {
            Color.rgb(129, 199, 132), Color.rgb(255, 213, 79), Color.rgb(100, 181, 246),
            Color.rgb(229, 115, 115), Color.rgb(149, 117, 205)
    };
    public static final int[] PALETTE_5 = {
            Color.rgb(38, 50, 56), Color.rgb(144, 164, 174), Color.rgb(191, 54, 12),
            Color.rgb(27, 94, 32), Color.rgb(74, 20, 140)
    };

    private ChartColors() {
    }

    /** The colours of a palette in a list that may be added to. */
    public static ArrayList<Integer> toList(int[] palette) {
        // A new list is made per call, so adding to it never changes the palette array; an empty
        // palette gives an empty list.
        ArrayList<Integer> list = new ArrayList<>();
        for (int color : palette) {
            list.add(color);
        }
        return list;
    }
}
