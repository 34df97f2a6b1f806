/*
 * Forwards each application configuration change to a ConfigurationLocaleAction and ignores
 * low-memory warnings.
 */
package locale;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import actions.ConfigurationLocaleAction;

/** Hands the application's configuration changes to its ConfigurationLocaleAction. */
public final class ConfigurationLocaleCallbacks implements ComponentCallbacks {

    private final ConfigurationLocaleAction action;

    public ConfigurationLocaleCallbacks(ConfigurationLocaleAction action) {
        this.action = action;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is handed on as received; any locale handling lives in the action.
        action.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
    }
}
