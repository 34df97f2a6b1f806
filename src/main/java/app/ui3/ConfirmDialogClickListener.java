/*
 * Click handler for the buttons of a dialog kept in a DialogHolder; the action code fixed at
 * construction decides whether the radio button's checked state goes to the holder's
 * ToggleCallback before the dialog is dismissed.
 */
package app.ui3;

import android.view.View;

import app.adapter.ToggleCallback;

public final class ConfirmDialogClickListener implements View.OnClickListener {

    public final DialogHolder dialogHolder;
    public final int action;

    public ConfirmDialogClickListener(DialogHolder dialogHolder, int action) {
        this.action = action;
        this.dialogHolder = dialogHolder;
    }

    // Action 0 reports the chosen option before closing, any other value just closes
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
            {
                DialogHolder holder = this.dialogHolder;
                ToggleCallback visibleAdapter = holder.content;
                // With no callback attached nothing is reported, but the dialog below is still
                // dismissed.
                if (visibleAdapter != null) {
                    Boolean mode = holder.radioButton.isChecked();
                    holder.checkBox.isChecked();
                    visibleAdapter.onToggled(mode);
                }
                holder.dialog.dismiss();
                return;
            }
            default:
                this.dialogHolder.dialog.dismiss();
        }
    }
}
