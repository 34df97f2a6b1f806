/*
 * Persists a stored value under a tag through Param2.saveParam when a toggle reports true, and
 * does nothing when it reports false.
 */
package app.ui4;

import app.adapter.ToggleListener;
import app.db.Param2;

public final class BooleanResultHandler implements ToggleListener {
    public final int kind;

    public BooleanResultHandler(CharSequence charSequence, int kind, String tag) {
        this.kind = kind;
        this.tag = tag;
        this.value = charSequence;
    }

    public final Object value;
    public final String tag;

    @Override
    public final void onToggled(Boolean bool) {
        int i = this.kind;
        // Both branches do the same thing, so kind does not change the outcome: save on true,
        // return on false. A null Boolean throws when booleanValue() is called.
        switch (i) {
            case 0:
                if (bool.booleanValue()) {
                    String str = this.tag;
                    Param2.saveParam(this.value, str);
                    return;
                }
                return;
            default:
                if (bool.booleanValue()) {
                    String str2 = this.tag;
                    Param2.saveParam(this.value, str2);
                    return;
                }
                return;
        }
    }
}
