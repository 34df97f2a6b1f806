/*
 * One click listener class serves ValueEntryDialog, with its mode fixed at construction. Mode 0
 * opens a calculator screen that reports back through an ActionCallback. Any other mode validates
 * the typed amount and, if it is accepted, hands the picked date and the amount to the dialog's
 * callback and closes the dialog.
 */
package app.ui3;

import android.view.View;
import android.widget.Toast;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.DateAmountCallback;
import app.ui2.DateValue;

import java.util.Date;

public final class DialogClickHandler3 implements View.OnClickListener {

    public final ValueEntryDialog dialogHolder;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
                // The calculator receives this listener wrapped in an ActionCallback and is
                // started by w().
                final com.bumptech.glide.ScreenHolder calculator = new com.bumptech.glide.ScreenHolder(this.dialogHolder.activity, new ActionCallback(this, 3));
                calculator.w();
                return;

            default:
                final double value;
                final Date date;
                final DateValue dateValue;
                final ValueEntryDialog valueEntryDialog = this.dialogHolder;
                try {
                    // Any parse failure, including empty text, shows a short toast and leaves the
                    // dialog open for another try.
                    value = Double.parseDouble(valueEntryDialog.valueField.getText().toString());
                } catch (final Exception e) {
                    final String append = VMApp.currentApp.getString(R.string.o_valor_e_invalido);
                    Toast.makeText(valueEntryDialog.activity, append, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With allowNegative false, a negative amount returns silently: no message, and
                // the dialog stays open. Zero passes.
                if (!valueEntryDialog.allowNegative) {
                    if (value < 0) {
                        return;
                    }
                }

                dateValue = new DateValue(2);
                date = valueEntryDialog.datePicker.date;
                // Only the picker's millisecond timestamp is copied into the new DateValue.
                dateValue.setMillis(date.getTime());
                final DateAmountCallback callback = valueEntryDialog.callback;
                // A null callback skips the notification but still lets the dialog close.
                if (callback != null)
                    callback.onDateAmount(dateValue, value);

                valueEntryDialog.dialog.dismiss();
        }
    }

    public DialogClickHandler3(final ValueEntryDialog dialogHolder, final int mode) {
        super();
        this.mode = mode;
        this.dialogHolder = dialogHolder;
    }
}
