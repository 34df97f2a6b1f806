// Stand-in for AndroidX TintTypedArray under its shortened name: styled attributes (b), read as
// drawables with b(int) and recycled with g().
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class k2_2 {
    public final TypedArray b;

    k2_2(TypedArray array) {
        this.b = array;
    }

    public static k2_2 f(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new k2_2(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public Drawable b(int index) {
        return b.getDrawable(index);
    }

    public void g() {
        b.recycle();
    }
}
