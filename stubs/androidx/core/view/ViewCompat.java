// Stand-in for AndroidX ViewCompat: view helpers, answered by the framework View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }

    /** Asks the view to apply the window insets again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
