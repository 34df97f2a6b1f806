/*
 * Dialog button handler that sends null to an optional ValueCallback; mode 0 stops there, while
 * any other mode also dismisses the dialog itself.
 */
package app.ui3;

import android.content.DialogInterface;

import app.adapter.ValueCallback;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    public DismissDialogClickListener(
             ValueCallback prospectResultListener
             , int mode) {
        this.mode = mode;
        target = prospectResultListener;
    }

    @Override
    public final void onClick(DialogInterface arg1, int arg2) {
        switch (mode){
            default:
                if (target != null) {
                    target.onValue(null);
                }
                arg1.dismiss();
                break;
            case 0:
                if (target != null) {
                    target.onValue(null);
                }
                break;
        }
    }


    /**
     * May be null, in which case a click only dismisses the dialog, or in mode 0 does nothing.
     */
    public final ValueCallback target;
    public final int mode;
}
