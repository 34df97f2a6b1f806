/*
 * Sends a dialog button press to one HomeEntradaNFeFragment action chosen by the which given at
 * construction. The button index passed to onClick is ignored.
 */
package app.report;

import android.content.DialogInterface;

import com.lannotro.vendas.drawer.HomeEntradaNFeFragment;

public final class NfeDialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final HomeEntradaNFeFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog,
                              int i) {
        switch (this.which) {
            case 0:
                this.fragment.checkProductsRegistered();
                break;
            case 1:
                // The flag is set before the installments dialog opens, so that dialog sees it
                // set.
                this.fragment.missingProducts = true;
                this.fragment.showInstallmentsDialog();
                break;
            case 2:
                this.fragment.finish();
                break;
            // Unknown codes act like 0 and check again whether products are registered.
            default:
                this.fragment.checkProductsRegistered();
                break;
        }
    }

    public NfeDialogClickListener(HomeEntradaNFeFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }
}
