// Stand-in for ConstraintLayout's ConstraintLayoutStates.Variant under its shortened name: one
// <Variant> of a state, used when the size falls in its region; e its constraint set, a() the test.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class q_2 {
    float minWidth = Float.NaN;
    float minHeight = Float.NaN;
    float maxWidth = Float.NaN;
    float maxHeight = Float.NaN;
    public int e = -1;

    public q_2(Context context, XmlPullParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        e = attrs.getAttributeResourceValue(p_2.APP, "constraints", e);
        minWidth = dimension(attrs, "region_widthMoreThan");
        maxWidth = dimension(attrs, "region_widthLessThan");
        minHeight = dimension(attrs, "region_heightMoreThan");
        maxHeight = dimension(attrs, "region_heightLessThan");
    }

    private static float dimension(AttributeSet attrs, String name) {
        String value = attrs.getAttributeValue(p_2.APP, name);
        if (value == null) {
            return Float.NaN;
        }
        return Float.parseFloat(value.replaceAll("[a-z]+$", ""));
    }

    /** Whether a width and height in dp fall in this variant's region. */
    public boolean a(float widthDp, float heightDp) {
        if (!Float.isNaN(minWidth) && widthDp < minWidth) {
            return false;
        }
        if (!Float.isNaN(minHeight) && heightDp < minHeight) {
            return false;
        }
        if (!Float.isNaN(maxWidth) && widthDp > maxWidth) {
            return false;
        }
        return Float.isNaN(maxHeight) || heightDp <= maxHeight;
    }
}
