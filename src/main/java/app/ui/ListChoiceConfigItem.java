/*
 * A settings entry whose stored value is one of entryValues and is shown as the label at the same
 * index in entries. getHint and getDisplayText both scan entryValues from the end, so with
 * duplicate values the last match wins, and both return null when nothing matches. showEditor
 * hands both arrays to a BluetoothPrinterDialog preset to the loaded value.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

public class ListChoiceConfigItem extends CampoEntradaBase {
    public final CharSequence[] entries;
    public final CharSequence[] entryValues;

    public ListChoiceConfigItem(Context context, String value, String title, String entries, CharSequence[] names, CharSequence[] values) {
        super(context, 3, value, title, entries, entries, 1);
        this.entries = names;
        this.entryValues = values;
    }

    @Override
    public final CharSequence getHint() {
        final String current = value.toString();
        int index = -1;
        if (current != null && entryValues != null) {
            // Example: entryValues {"a","b","a"} with value "a" stops at index 2 and returns
            // entries[2].
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(current)) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= 0 && entries != null) {
            return this.entries[index];
        }
        return null;
    }

    @Override
    public CharSequence getDisplayText() {
        final String current = value.toString();
        int index = -1;
        if (current != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(current)) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= 0 && entries != null && index < entries.length) {
            return entries[index];
        }
        return null;
    }

    @Override
    public void showEditor() {
        BluetoothPrinterDialog m = new BluetoothPrinterDialog(this, this.context);
        m.names = entries;
        m.addresses = entryValues;
        String v = loadValue();

        // After this block selectedAddress equals v and changed is true in every case; the
        // assignment runs only when either was not already so.
        if (!TextUtils.equals(m.selectedAddress, v) || !m.changed) {
            m.selectedAddress = v;
            m.changed = true;
        }

        m.showDialog();
    }
}
