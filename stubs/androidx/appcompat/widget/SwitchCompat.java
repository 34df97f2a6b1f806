// Stand-in for AndroidX SwitchCompat: the framework Switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Extends the framework Switch, unlike AndroidX SwitchCompat, which extends CompoundButton and
 * draws its own thumb and track.
 */
public class SwitchCompat extends Switch {
    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
