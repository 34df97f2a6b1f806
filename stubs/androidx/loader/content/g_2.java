// Stand-in for AndroidX Loader under its shortened name.
package androidx.loader.content;

import android.content.Context;

public class g_2<D> extends Loader<D> {
    public g_2(Context context) {
        super(context);
    }
}
