/*
 * One listener class serves the lock-pattern dialog kept in a DialogHolder. Mode 0 resets the
 * button text to OK, disables the button and calls a() on the PatternView. Mode 1 dismisses the
 * dialog. Any other mode stores the holder's extra string as the lock password and then dismisses
 * the dialog.
 */
package app.ui3;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.eftimoff.patternview.PatternView;

import app.db.License;
import app.dialog.DialogHolder;

public final class PatternDialogClickListener implements View.OnClickListener {

    public final DialogHolder patternDialogHolder;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        DialogHolder dialogHolder1;
        DialogHolder tmpDialogHolder;

        switch (mode) {
            case 0:
                tmpDialogHolder = this.patternDialogHolder;
                ((Button) tmpDialogHolder.view).setText(android.R.string.ok);
                ((Button) tmpDialogHolder.view).setEnabled(false);
                ((PatternView) tmpDialogHolder.picker).a();
                break;
            case 1:
                ((AlertDialog) this.patternDialogHolder.dialog).dismiss();
                break;
            default:
                dialogHolder1 = this.patternDialogHolder;
                // The cast throws if extra holds a type other than String. The password is saved
                // before the dialog is closed.
                final String password = (String) dialogHolder1.extra;
                License.setLockPassword(password);
                ((AlertDialog) dialogHolder1.dialog).dismiss();
                break;
        }
    }

    public PatternDialogClickListener(final DialogHolder patternDialogHolder, final int mode) {
        super();
        this.mode = mode;
        this.patternDialogHolder = patternDialogHolder;
    }

}
