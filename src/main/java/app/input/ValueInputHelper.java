package app.input;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lannotro.vendas.R;

/**
 * The value field of the installment form: tapping it opens the value dialog given as listener
 * instead of the keyboard.
 */
public final class ValueInputHelper {
    public final Activity activity;
    public final EditText valueField;

    public ValueInputHelper(Activity activity, View layout, View.OnClickListener listener) {
        this.activity = activity;
        this.valueField = (EditText) layout.findViewById(R.id.edtVlrTit);
        this.valueField.setFocusable(false);
        this.valueField.setOnClickListener(listener);
    }
}
