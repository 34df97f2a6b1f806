package com.lannotro.vendas.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number picker of the numeric input dialogs (view nbrNumber); the confirm listeners read its
 * value.
 */
public class NumberPickerDialog extends NumberPicker {

    public NumberPickerDialog(Context context) {
        super(context);
    }

    public NumberPickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
