package delegates;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts a locale into a context's resources: the process default, and the configuration's locale
 * and layout direction, so that strings are looked up in that language.
 */
public final class LocaleUpdateDelegate {

    /** The job number that VMApp hands in; updating locales is this class's one job. */
    public final int kind;

    public LocaleUpdateDelegate(int kind) {
        this.kind = kind;
    }

    public void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
