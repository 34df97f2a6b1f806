// Stand-in for AndroidX TintTypedArray: styled attributes (mWrapped), read as drawables with
// getDrawable() and recycled with recycle().
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TintTypedArray {
    public final TypedArray mWrapped;

    TintTypedArray(TypedArray array) {
        this.mWrapped = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TintTypedArray(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public Drawable getDrawable(int index) {
        return mWrapped.getDrawable(index);
    }

    public void recycle() {
        mWrapped.recycle();
    }
}
