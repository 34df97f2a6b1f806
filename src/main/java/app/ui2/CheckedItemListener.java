/*
 * Records clicks in a multi-choice dialog by writing each item's new checked state into the given
 * boolean array at the clicked position. The array is stored by reference, so the code that
 * created the listener reads the updates from its own array.
 */
package app.ui2;

import android.content.DialogInterface;

public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int kind;
    public final boolean[] checked;

    public CheckedItemListener(boolean[] checked, int kind) {
        this.kind = kind;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Every branch, including default, stores the same value, so kind does not change the
        // result; which must be below the array's length.
        switch (this.kind) {
            case 0:
                this.checked[which] = isChecked;
                return;
            case 1:
                this.checked[which] = isChecked;
                return;
            case 2:
                this.checked[which] = isChecked;
                return;
            case 3:
                this.checked[which] = isChecked;
                return;
            default:
                this.checked[which] = isChecked;
                return;
        }
    }
}
