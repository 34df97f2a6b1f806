/*
 * Settings entry for the Bluetooth printer name kept under NOME_IMPRESSORA_BLUETOOTH; it shows the
 * stored name, read from the global registry or the local cache according to isGlobal, and opens a
 * BluetoothPrinterDialog to edit it.
 */
package app.ui;

import android.content.Context;

import app.db.SettingsCache;
import app.db.SettingsRegistry;
import app.util.SqlBuilder;

public final class BluetoothPrinterItem extends ListChoiceConfigItem {
    public final CharSequence fallbackText;
    public final String printerName;

    public BluetoothPrinterItem(Context context, String label, String fallbackText) {
        super(context, "NOME_IMPRESSORA_BLUETOOTH", label, "", null, null);
        this.printerName = "NOME_IMPRESSORA_BLUETOOTH";
        this.fallbackText = fallbackText;
    }

    @Override
    public CharSequence getDisplayText() {
        String obj;
        if (this.isGlobal) {
            obj = SettingsRegistry.readValue(SqlBuilder.toKey(this.printerName.toUpperCase()), "");
        } else {
            obj = SettingsCache.getSetting(this.printerName, "");
        }
        if (obj.length() == 0) {
            return this.fallbackText;
        }
        // Names over 13 characters show their first 10 plus '...', e.g. a 20-character name shows
        // as 13 characters; an empty value shows the fallback text instead.
        return obj.length() > 13 ? obj.substring(0, 10) + "..." : obj;
    }

    @Override
    public boolean isUnchanged() {
        // Always false, so this entry never counts as unchanged.
        return false;
    }

    @Override
    public void showEditor() {
        new BluetoothPrinterDialog(this, this.context).showDialog();
    }
}
