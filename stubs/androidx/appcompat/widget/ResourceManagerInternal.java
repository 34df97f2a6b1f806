// Stand-in for AndroidX ResourceManagerInternal: loads drawables of a context.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceManagerInternal {
    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
