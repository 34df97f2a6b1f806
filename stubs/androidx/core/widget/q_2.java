// Stand-in for AndroidX TextViewCompat's API 16 helpers under their shortened name.
package androidx.core.widget;

import android.widget.TextView;

public final class q_2 {
    private q_2() {
    }

    /** Whether the text view adds font padding. */
    public static boolean a(TextView textView) {
        return textView.getIncludeFontPadding();
    }
}
