/*
 * Records each toggle of a multi-choice dialog into a caller-supplied boolean array, so that after
 * the dialog closes the array holds the current checked state of every item.
 */
package app.report;

import android.content.DialogInterface;

public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int mode;
    public final boolean[] checked;

    public CheckedItemListener(boolean[] zArr, int i3) {
        this.mode = i3;
        this.checked = zArr;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int i3, boolean z10) {
        // Every mode writes the same slot the same way; the index comes from the dialog and must
        // be within the array's length.
        switch (this.mode) {
            case 0:
                this.checked[i3] = z10;
                return;
            case 1:
                this.checked[i3] = z10;
                return;
            default:
                this.checked[i3] = z10;
                return;
        }
    }
}
