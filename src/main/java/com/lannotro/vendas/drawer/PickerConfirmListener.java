/*
 * Forwards a confirm click on a number picker dialog to an int callback, handing over the picker's
 * current value and ignoring which button fired.
 */
package com.lannotro.vendas.drawer;

import android.content.DialogInterface;

import com.lannotro.vendas.widget.calendar.NumberPickerDialog;

import callbacks.IntCallback;

/**
 * Internal listener for the number picker confirm button.
 */
public final class PickerConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final IntCallback callback;
    public final NumberPickerDialog dialog;

    public PickerConfirmListener(IntCallback callback, NumberPickerDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // A null callback turns the click into a no-op.
        if (callback != null) {
            // Reads from the stored picker field, not the shadowing DialogInterface parameter.
            callback.onValue(this.dialog.getValue());
        }
    }
}
