// Stand-in for AndroidX TextViewCompat's API 17 helpers under their shortened name.
package androidx.core.widget;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public final class r_2 {
    private r_2() {
    }

    /** The view's layout direction. */
    public static int b(View view) {
        return view.getLayoutDirection();
    }

    /** The view's text direction. */
    public static int c(View view) {
        return view.getTextDirection();
    }

    /** The text view's locale. */
    public static Locale d(TextView textView) {
        return textView.getTextLocale();
    }
}
