/*
 * Closes the dialog it is attached to as a button click handler.
 */
package com.lannotro.vendas.drawer;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The pressed button's index is ignored.
        dialog.dismiss();
    }
}
