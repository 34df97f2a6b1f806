// Stand-in for ConstraintLayout's ConstraintLayoutStates.State under its shortened name: one
// <State> of a state set: a its id, b its <Variant>s, c its constraint set.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class p_2 {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String APP = "http://schemas.android.com/apk/res-auto";

    public int a = -1;
    public final ArrayList<q_2> b = new ArrayList<>();
    public int c = -1;

    public p_2(Context context, XmlPullParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        a = attrs.getAttributeResourceValue(ANDROID, "id", a);
        c = attrs.getAttributeResourceValue(APP, "constraints", c);
    }
}
