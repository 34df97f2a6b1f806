package app.ui;

import android.content.Context;

// Entry that shows no text and has nothing to save
public final class TextOnlyItem extends CampoEntradaBase {

    public TextOnlyItem(Context context, int layoutId, String key, String name, String initialVal, CharSequence hint, int contentType) {
        super(context, layoutId, key, name, initialVal, hint, contentType);
    }

    @Override
    public final CharSequence getDisplayText() {
        return "";
    }

    /**
     * Nothing is written back, so this entry never stores a value.
     */
    @Override
    public final void saveValue() {
    }
}
