/*
 * Dialog button listener whose click handler takes no action for any button pressed.
 */
package com.lannotro.vendas.pedido;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
