/*
 * Button handler for dialogs on DoctoAvulsoActivity: actions 0 and 1 both save the document, and
 * every other action closes the activity without saving; the button index passed as which is
 * ignored.
 */
package app.report;

import android.content.DialogInterface;

import com.lannotro.vendas.drawer.DoctoAvulsoActivity;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int action;
    public final DoctoAvulsoActivity activity;

    public DialogClickListener3(final DoctoAvulsoActivity activity, final int switchVal) {
        this.action = switchVal;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.action) {
            case 0: {
                this.activity.saveDocument();
                break;
            }
            case 1: {
                this.activity.saveDocument();
                break;
            }
            default: {
                this.activity.finish();
                break;
            }
        }
    }
}
