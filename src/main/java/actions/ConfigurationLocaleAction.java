package actions;

import android.content.Context;
import android.content.res.Configuration;

import locale.LocaleManager;

/**
 * When the device's configuration changes, notes the system's new locale and puts the app's
 * chosen locale back into the application, whose resources the change reset.
 */
public final class ConfigurationLocaleAction {

    /** The job number that VMApp hands in; this class has the one job. */
    public final int kind;
    private final LocaleManager manager;
    private final Context context;

    public ConfigurationLocaleAction(int kind, LocaleManager manager, Context context) {
        this.kind = kind;
        this.manager = manager;
        this.context = context;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        manager.setSystemLocale(newConfig.getLocales().get(0));
        manager.update(context);
    }
}
