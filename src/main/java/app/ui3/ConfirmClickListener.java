/*
 * Closes a ConfirmDialogBuilder's dialog after passing the current checkbox state to the listener
 * stored for the clicked button.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import app.adapter.ToggleListener;
import app.dialog.ConfirmDialogBuilder;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final ConfirmDialogBuilder owner;

    /**
     * The action number decides which of the builder's two stored listeners onClick calls.
     */
    public ConfirmClickListener(ConfirmDialogBuilder owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 is the positive button, any other action the negative one
        switch (this.action) {
            case 0:
                ConfirmDialogBuilder builder = this.owner;
                // A missing listener only skips the callback. The dialog is dismissed either way,
                // after the callback has run.
                ToggleListener listener = (ToggleListener) builder.positiveListener;
                if (listener != null) {
                    listener.onToggled(builder.checkBox.isChecked());
                }
                ((AlertDialog) builder.dialog).dismiss();
                return;
            default:
                ConfirmDialogBuilder builder2 = this.owner;
                // The negativeListener gets the same checkbox state, so both buttons report it.
                ToggleListener listener2 = (ToggleListener) builder2.negativeListener;
                if (listener2 != null) {
                    listener2.onToggled(builder2.checkBox.isChecked());
                }
                ((AlertDialog) builder2.dialog).dismiss();
                return;
        }
    }
}
