/*
 * Dismisses the clicked dialog whatever kind it was built with.
 */
package app.ui3;

import android.content.DialogInterface;

public final class DismissListener2 implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * The stored kind selects a switch branch, but both branches dismiss, so any value gives the
     * same result.
     */
    public DismissListener2(int dialogResponse) {
        this.kind = dialogResponse;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
