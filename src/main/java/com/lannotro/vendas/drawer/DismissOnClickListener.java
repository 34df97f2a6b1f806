/*
 * Click handler that dismisses the AlertDialog it was built with whenever its view is clicked.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissOnClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored.
        this.dialog.dismiss();
    }
}
