package app.db;

import app.ui2.PdfShareUtils;

/**
 * A named choice of a settings list (a report's code and its description), and the writing of
 * boolean preferences.
 */
public class SettingsHelper {
    public String value = "";
    public String defaultValue = "";

    public static void putBooleanSetting(String key, boolean value) {
        PdfShareUtils.putBoolean(key, value);
    }
}
