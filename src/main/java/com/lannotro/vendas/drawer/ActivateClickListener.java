/*
 * Dismisses the dialog whose button was pressed and does nothing else, for any button index.
 */
package com.lannotro.vendas.drawer;

import android.content.DialogInterface;

public final class ActivateClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
