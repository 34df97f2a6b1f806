/*
 * Runnable that stores one key and value. Mode 0 writes them as a string to the default shared
 * preferences, where apply only queues the disk write. Any other mode saves them through the
 * database registry and then updates SettingsCache.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.db.DatabaseHelper;
import app.db.SettingsCache;

import com.lannotro.vendas.VMApp;

public final class PreferenceWriter implements Runnable {
    public final int mode;
    public final String key;
    public final String value;

    public PreferenceWriter(int mode, String key, String value) {
        this.mode = mode;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                SharedPreferences internalPrefs = PreferenceManager.getDefaultSharedPreferences(
                        VMApp.appInstance.getApplicationContext());
                SharedPreferences.Editor editor = internalPrefs.edit();
                editor.putString(key, value);
                editor.apply();
                return;
            }
            default: {
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                db.saveRegistry(key, value);
                // The cache key is lower-cased, so "IsoCode" becomes "isocode". A null key throws
                // here, after the database write has already happened.
                SettingsCache.cache.put(key.toLowerCase(), value);
                return;
            }
        }
    }
}
