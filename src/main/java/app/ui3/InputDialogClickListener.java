/*
 * Drives the buttons of a text-input dialog kept in a u2_2 holder. Action 0 passes the EditText's
 * text to the TextCallback, if one is set, and then dismisses the dialog. Action 1 refills the
 * EditText with a stored string and leaves the dialog open. Any other action only dismisses.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.u2_2;

import app.adapter.TextCallback;

public final class InputDialogClickListener implements View.OnClickListener {
    public final int action;
    public final u2_2 dialogHolder;

    public InputDialogClickListener(u2_2 dialogHolder, int action) {
        this.action = action;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            default:
                ((AlertDialog) this.dialogHolder.d).dismiss();
                break;
            case 1:
                ((EditText) this.dialogHolder.f).setText((String) this.dialogHolder.i);
                break;
            case 0:
                TextCallback callback = (TextCallback) this.dialogHolder.g;

                if (callback != null) {
                    callback.onText(
                            ((EditText) this.dialogHolder.f).getText().toString());
                }

                ((AlertDialog) this.dialogHolder.d).dismiss();
                break;
        }
    }
}
