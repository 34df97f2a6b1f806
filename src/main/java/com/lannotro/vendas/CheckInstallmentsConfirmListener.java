/*
 * Sets the confirmed flag on the installment-check task it was built with whenever the dialog
 * button it is attached to is clicked.
 */
package com.lannotro.vendas;

import android.content.DialogInterface;

public final class CheckInstallmentsConfirmListener implements DialogInterface.OnClickListener {

    public final ConfigProcessosActivity.CheckInstallmentsTask task;

    public CheckInstallmentsConfirmListener(ConfigProcessosActivity.CheckInstallmentsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.confirmed = true;
    }
}
