// Stand-in for AndroidX ViewCompat: view helpers, answered by the framework View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }
}
