package app.ui3;

import android.view.View;
import android.widget.TextView;

import app.adapter.ValueListener;

/**
 * Listener of a CostCalculatorDialog. Kind 0 opens the numpad for the tapped field, 1 follows a
 * radio change, 2 confirms and 3 cancels.
 */
public final class ControllerHolder implements View.OnClickListener, ValueListener {
    public final CostCalculatorDialog owner;
    public final int kind;
    // The field that the open numpad writes to.
    public TextView field;

    public ControllerHolder(CostCalculatorDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CostCalculatorDialog dialog = this.owner;
        switch (this.kind) {
            case 0: {
                this.field = (TextView) view;
                NumpadDialog numpad = new NumpadDialog(dialog.activity, this);
                numpad.showValue(CostCalculatorDialog.parseOrZero(this.field.getText().toString()));
                numpad.show();
                return;
            }
            case 1:
                // The derived field follows the checked radio.
                dialog.refreshFields();
                return;
            case 2: {
                dialog.recalculate();
                String mode = dialog.costRadio.isChecked() ? "C" : (dialog.profitRadio.isChecked() ? "P" : "V");
                if (dialog.callback != null) {
                    dialog.callback.onLocationPicked(dialog.cost, dialog.markupPercent, dialog.salePrice, mode);
                }
                dialog.dialog.dismiss();
                return;
            }
            default:
                dialog.dialog.dismiss();
                return;
        }
    }

    // The numpad's value goes into the tapped field, then the derived field is worked out again.
    @Override
    public void onValueChanged(double value) {
        this.field.setText(String.valueOf(value));
        this.owner.recalculate();
        this.owner.refreshFields();
    }
}
