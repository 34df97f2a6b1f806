// Stand-in for AndroidX TextViewCompat's API 24 helpers under their shortened name.
package androidx.core.widget;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public final class t_2 {
    private t_2() {
    }

    /** The decimal symbols of a locale. */
    public static DecimalFormatSymbols a(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
