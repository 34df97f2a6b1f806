// Stand-in for AndroidX IconCompat: an icon from a package's drawable resource, turned into a
// framework Icon when used.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final String packageName;
    private final int resId;

    private IconCompat(String packageName, int resId) {
        this.packageName = packageName;
        this.resId = resId;
    }

    public static IconCompat createWithResource(Resources resources, String packageName, int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("Drawable resource ID must not be 0");
        }
        return new IconCompat(packageName, resId);
    }

    public Icon toIcon(Context context) {
        return Icon.createWithResource(packageName, resId);
    }
}
