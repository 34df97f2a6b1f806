/*
 * Dismisses the dialog on a button press; each kind value, 0, 1 or any other, takes a branch that
 * only calls dismiss.
 */
package app.ui3;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface diag, int which) {
        if (this.kind == 0) {
            diag.dismiss();
        } else {
            if (this.kind == 1) {
                diag.dismiss();
                return;
            }
            diag.dismiss();
        }
    }
}
