package app.sync;

import android.view.View;

/**
 * Shared by several callers under this name: with a kind it is the session of a dialog (as
 * ApiSettings; 6 the sync dialog, 8 the installments dialog), with a view it is the holder of an
 * upload row, and as a pool's resetter it leaves a returned object as it is.
 */
public final class DialogStyle extends ApiSettings {
    public View view;

    public DialogStyle(int kind) {
        super(kind);
    }

    public DialogStyle(View view) {
        super(0);
        this.view = view;
    }

    public void reset(Object holder) {
    }
}
