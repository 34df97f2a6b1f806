package app.sync;

import android.content.DialogInterface;

/**
 * The ok button of an information dialog (kind 20, the summary): it only closes the dialog.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public OkClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
