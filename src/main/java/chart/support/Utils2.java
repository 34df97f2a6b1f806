/*
 * Static helpers for chart layout. They measure text with Paint bounds, convert dp to pixels
 * through a shared DisplayMetrics, look up the nearest entry in SelectionEntry lists, and do small
 * numeric work. displayMetrics must be assigned before conversion. Until then, convertDpToPixel
 * logs an error and returns its input unchanged.
 */
package chart.support;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

import axis.AxisSide;

public abstract class Utils2 {

    public static int minDistance = 50, maxDistance = 8000;

    public static final Rect scratchRect = new Rect();

    static {
        new Paint.FontMetrics();
    }

    public static int getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        // getTextBounds gives the tight box around the drawn glyphs, so the height depends on the
        // characters: "ace" measures shorter than "Ag".
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    public static SizeF getTextSize(final Paint paint, final String demoText) {
        final Rect rect = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), rect);
        return new SizeF((float)rect.width(), (float)rect.height());
    }

    public static DisplayMetrics displayMetrics;

    public static float convertDpToPixel(final float n) {


        if (displayMetrics == null) {
            Log.e("MPChartLib-Utils", "Utils NOT INITIALIZED. You need to call Utils.init(...) at least once before calling Utils.convertDpToPixel(...). Otherwise conversion does not take place.");
            return n;
        }


        // 160 dpi is the baseline density, so 10 dp at 480 dpi becomes 10 × 3 = 30 px.
        return n * (displayMetrics.densityDpi / 160.0f);
    }

    public static int getNearestIndex(final List<SelectionEntry> list, final float n, final AxisSide axis) {

        // The result stays -Integer.MAX_VALUE, not MIN_VALUE, when the list is empty or no entry
        // matches the axis.
        int index = -Integer.MAX_VALUE;

        float closest = Float.MAX_VALUE;

        for (int i = 0; i < list.size(); i++) {

            final SelectionEntry entry = list.get(i);

            // a null axis matches entries of any data set
            if (axis != null && !(entry.data.axisSide == axis)) {
                continue;
            }

            final float distance = Math.abs(entry.value - n);

            // Strict less-than keeps the first entry on ties. Values 2, 5 and 9 with n = 6 give
            // distances 4, 1 and 3, so the index stored on the 5 entry is returned.
            if (distance < closest) {

                index = list.get(i).index;

                closest = distance;
            }
        }
        return index;
    }

    public static float getMinDistance(final List<SelectionEntry> list, final float n, final AxisSide axis) {

        float closest = Float.MAX_VALUE;

        for (int i = 0; i < list.size(); i++) {

            final SelectionEntry entry = list.get(i);

            // Unlike getNearestIndex, a null axis here matches only entries whose axisSide is
            // null. With no match the result is Float.MAX_VALUE.
            if (!(entry.data.axisSide == axis)) {
                continue;
            }

            final float distance = Math.abs(entry.value - n);

            if (distance < closest) {

                closest = distance;
            }
        }
        return closest;
    }

    /**
     * Bounding size of a width/height box at a rotation of zero.
     */
    public static SizeF getRotatedSize(float width, float height) {
        final float rotation = 0.0F;

        return new SizeF(Math.abs(width * (float)Math.cos(rotation)) + Math.abs(height * (float)Math.sin(rotation)),
                    Math.abs(width * (float)Math.sin(rotation)) + Math.abs(height * (float)Math.cos(rotation)));
    }

    public static float roundToSignificant(final double n) {
        final double abs = (n < 0.0) ? (-n) : n;
        // This scales |n| into (1, 10] and rounds, keeping one significant digit. For 1234 the
        // scale is 0.001 and round(1.234) = 1, giving 1000. For 0 the scale underflows to 0 and
        // the result is NaN.
        final float magnitude = (float)Math.pow(10.0d, 1 - (int)(float)Math.ceil((float)Math.log10(abs)));
        return Math.round(n * magnitude) / magnitude;
    }


    public static double nextUp(double d) {

        if (d == Double.POSITIVE_INFINITY) {
            return d;
        }
        else {
            // Adding 0.0 turns -0.0 into +0.0, so both zeros step to the smallest positive double.
            d += 0.0d;
            // Moving the raw bits by one gives the adjacent double: upward for non-negative
            // values, and toward zero for negatives, which is also upward. 1.0 becomes
            // 1.0000000000000002.
            return Double.longBitsToDouble(Double.doubleToRawLongBits(d) + ((d >= 0.0d) ? 1 : -1));
        }
    }
}
