// Stand-in for AndroidX ViewCompat under its shortened name: c(view) asks the view to apply the
// window insets again.
package m0;

import android.view.View;

public final class m0_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
