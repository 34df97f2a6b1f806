// Stand-in for AndroidX DrawableUtils: whether a drawable may be mutated for tinting; every
// drawable of the supported releases may.
package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static boolean canSafelyMutateDrawable(Drawable drawable) {
        return true;
    }
}
