/*
 * Closes or leaves open a dialog depending on mode, ignoring which button was pressed. Mode 3
 * calls cancel, which in Android also fires the dialog's cancel listener. Modes 0, 1, 2, 4, 6, 7,
 * 10, 11, 15, 17, 22, 26 and 27 call dismiss. Modes 5, 8, 9, 12, 13, 14, 16, 18 to 21 and 23 to
 * 25, and any mode not listed, do nothing.
 */
package app.report;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
            }
            break;
            case 1: {
                dialog.dismiss();
            }
            break;
            case 2: {
                dialog.dismiss();
            }
            break;
            case 3: {
                dialog.cancel();
            }
            break;
            case 4: {
                dialog.dismiss();
            }
            break;
            // Modes 10, 15, 17, 22 and 26 dismiss and then fall through into an empty case, so the
            // only effect is the dismiss.
            case 10: {
                dialog.dismiss();
            }
            case 8:
            case 9: {
            }
            break;
            case 15: {
                dialog.dismiss();
            }
            case 12:
            case 13:
            case 14: {
            }
            break;
            case 17: {
                dialog.dismiss();
            }
            case 16: {
            }
            break;
            case 22: {
                dialog.dismiss();
            }
            case 18:
            case 19:
            case 20:
            case 21: {
            }
            break;
            case 26: {
                dialog.dismiss();
            }
            case 23:
            case 24:
            case 25: {
            }
            break;
            case 5: {
            }
            break;
            case 6: {
                dialog.dismiss();
            }
            break;
            case 27: {
                dialog.dismiss();
            }
            break;
            case 7:
            case 11: {
                dialog.dismiss();
            }
        }
    }
}
