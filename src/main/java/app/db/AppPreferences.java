package app.db;

import app.ui2.PdfShareUtils;

/**
 * Named preferences of the device, read through PdfShareUtils.
 */
public final class AppPreferences {

    private AppPreferences() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PdfShareUtils.getPreferenceBoolean(key, defaultValue);
    }

    /** 0 when the preference was never written. */
    public static int getInt(String key) {
        return (int) PdfShareUtils.getPreferenceLong(0L, key);
    }
}
