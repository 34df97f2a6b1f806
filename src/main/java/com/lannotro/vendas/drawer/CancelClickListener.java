/*
 * Dismisses the clicked dialog and nothing more, ignoring which button index arrives.
 */
package com.lannotro.vendas.drawer;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
