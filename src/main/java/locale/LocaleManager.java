package locale;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import delegates.LocaleUpdateDelegate;

/**
 * Applies the app's chosen locale: saves it in its LanguageProvider and puts it into the
 * application's and each activity's resources, so that their strings follow the chosen language
 * rather than the system's.
 */
public final class LocaleManager {

    /** The one manager of the process, set by VMApp.onCreate once the first locale is applied. */
    public static LocaleManager instance;

    /** Where the chosen locale is kept. */
    public final LanguageProvider config;
    private final LocaleUpdateDelegate delegate;
    private Locale systemLocale;

    public LocaleManager(LanguageProvider config, LocaleUpdateDelegate delegate) {
        this.config = config;
        this.delegate = delegate;
        this.systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The locale of the device's own settings, whatever the app shows. */
    public Locale getSystemLocale() {
        return systemLocale;
    }

    public void setSystemLocale(Locale locale) {
        systemLocale = locale;
    }

    /** Saves locale as the app's choice and puts it into the context and its application. */
    public void applyLocale(Context context, Locale locale) {
        config.setLocale(locale);
        update(context);
    }

    /** Puts the chosen locale into the context's resources and into its application's. */
    public void update(Context context) {
        Locale locale = config.getLocale();
        delegate.setLocale(context, locale);
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            delegate.setLocale(app, locale);
        }
    }
}
