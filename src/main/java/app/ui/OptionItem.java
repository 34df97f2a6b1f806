/*
 * Input field whose kind, fixed at construction, decides loading and saving: kinds 0 and 3 return
 * the held value as text, kind 0 saves nothing, kind 3 passes value and key to the listener, and
 * other kinds use CampoEntradaBase.
 */
package app.ui;

import android.content.Context;

public final class OptionItem extends CampoEntradaBase {
    public final int kind;

    public OptionItem(Context context, int id, String key, String label, String value, String hint) {
        // Sets kind 0, passes 1 as the base's last argument and clears the selection.
        super(context, id, key, label, value, hint, 1);
        this.kind = 0;
        this.selection = 0;
    }

    public OptionItem(Context context, int id, String key, String label, String value, CharSequence hint, int i, int i2) {
        super(context, id, key, label, value, hint, i);
        this.kind = i2;
    }

    private void prepare() {
    }

    @Override
    public String loadValue() {
        switch (this.kind) {
            case 0:
                return this.value.toString();
            case 3:
                return this.value.toString();
            default:
                return super.loadValue();
        }
    }

    @Override
    public void saveValue() {
        switch (this.kind) {
            case 0:
                return;
            case 3:
                ResultCallback listener = this.listener;
                // Without a listener, saving a kind 3 field does nothing.
                if (listener != null) {
                    listener.onResult(this.value, this.key);
                }
                return;
            default:
                super.saveValue();
                return;
        }
    }
}
