/*
 * Builds an AlertDialog for entering a date and an amount, prefilled from the given DateValue and
 * number. Two DialogClickHandler3 instances serve it. Mode 0 is set on the calculator icon. Mode 1
 * is kept in okClickListener; it validates the amount and passes it, with the date, to callback.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DateDisplayPicker;

import java.util.Date;

import app.adapter.DateAmountCallback;
import app.ui2.DateValue;
import app.util.SqlBuilder;

public final class ValueEntryDialog {

    public final EditText valueField;
    public final DateDisplayPicker datePicker;
    public final AlertDialog dialog;
    public final Activity activity;
    /**
     * False by default, so the OK handler ignores negative amounts unless this is set.
     */
    public boolean allowNegative;
    public final DateAmountCallback callback;
    public final DialogClickHandler3 okClickListener;

    public ValueEntryDialog(final Activity activity, final DateValue dateValue, final double amount, final DateAmountCallback callback) {
        super();
        final DialogClickHandler3 calcClickListener = new DialogClickHandler3(this, 0);
        okClickListener = new DialogClickHandler3(this, 1);

        // Both buttons start with null listeners; the positive action's logic is held separately
        // in okClickListener.
        dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton( android.R.string.cancel, null)
                .setCancelable(false)
                .create();
        final View inflated = SqlBuilder.inflateView(activity, R.layout.activity_dialog_data_valor, null, dialog);
        this.activity = activity;
        this.callback = callback;
        datePicker = (DateDisplayPicker) inflated.findViewById(R.id.edt_conta_lanc_data_lanc);
        valueField = (EditText) inflated.findViewById(R.id.edt_conta_lanc_valor);
        final View b1 = (ImageView) inflated.findViewById(R.id.btn_calc);

        datePicker.setDate((Date) dateValue.value, activity);
        // String.valueOf on a double gives text such as 12.5 or 0.0, which the OK handler's
        // parseDouble reads back.
        valueField.setText(String.valueOf(amount));
        b1.setOnClickListener(calcClickListener);
    }
}
