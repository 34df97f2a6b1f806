// Stand-in for MPAndroidChart's ColorTemplate, under the shortened name the program uses: b is
// a set of colours for series and bars.
package n4;

import android.graphics.Color;

public final class a_2 {
    public static final int[] b = {
            Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
            Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)
    };

    private a_2() {
    }
}
