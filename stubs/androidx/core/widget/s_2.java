// Stand-in for AndroidX TextViewCompat's API 23 helpers under their shortened name.
package androidx.core.widget;

import android.widget.TextView;

public final class s_2 {
    private s_2() {
    }

    /** The text view's break strategy. */
    public static int a(TextView textView) {
        return textView.getBreakStrategy();
    }

    /** The text view's hyphenation frequency. */
    public static int d(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
