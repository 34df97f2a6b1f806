package locale;

import java.util.Locale;

/**
 * Keeps the locale that the user chose for the app. LocaleManager reads and saves it through here
 * and is itself reached through getInstance.
 */
public interface LanguageProvider {

    /** The chosen locale, or the default one when none was saved. */
    Locale getLocale();

    /** Saves the chosen locale. */
    void setLocale(Locale locale);

    /** The manager that VMApp.onCreate set up; null before it ran. */
    static LocaleManager getInstance() {
        return LocaleManager.instance;
    }
}
