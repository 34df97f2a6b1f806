// Stand-in for ConstraintLayout's ConstraintLayoutStates: a State is one <State> of a state set
// (mId its id, mVariants its <Variant>s, mConstraintID its constraint set); a Variant is one
// <Variant> of a state, used when the size falls in its region (mConstraintID its constraint set,
// match() the test).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public final class ConstraintLayoutStates {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String APP = "http://schemas.android.com/apk/res-auto";

    private ConstraintLayoutStates() {
    }

    public static class State {
        public int mId = -1;
        public final ArrayList<Variant> mVariants = new ArrayList<>();
        public int mConstraintID = -1;

        public State(Context context, XmlPullParser parser) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            mId = attrs.getAttributeResourceValue(ANDROID, "id", mId);
            mConstraintID = attrs.getAttributeResourceValue(APP, "constraints", mConstraintID);
        }
    }

    public static class Variant {
        float minWidth = Float.NaN;
        float minHeight = Float.NaN;
        float maxWidth = Float.NaN;
        float maxHeight = Float.NaN;
        public int mConstraintID = -1;

        public Variant(Context context, XmlPullParser parser) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            mConstraintID = attrs.getAttributeResourceValue(APP, "constraints", mConstraintID);
            minWidth = dimension(attrs, "region_widthMoreThan");
            maxWidth = dimension(attrs, "region_widthLessThan");
            minHeight = dimension(attrs, "region_heightMoreThan");
            maxHeight = dimension(attrs, "region_heightLessThan");
        }

        private static float dimension(AttributeSet attrs, String name) {
            String value = attrs.getAttributeValue(APP, name);
            if (value == null) {
                return Float.NaN;
            }
            return Float.parseFloat(value.replaceAll("[a-z]+$", ""));
        }

        /** Whether a width and height in dp fall in this variant's region. */
        public boolean match(float widthDp, float heightDp) {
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
}
