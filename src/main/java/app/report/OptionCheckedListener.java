/*
 * Enables or disables cart option fields when one of two radio choices is selected. Mode 0 reacts
 * to the anonymous choice. Any other mode reacts to the all-products choice and its price table
 * field.
 */
package app.report;

import android.widget.CompoundButton;

import com.lannotro.vendas.drawer.CartOpcoesActivity;

public final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CartOpcoesActivity activity;
    public final int mode;

    public OptionCheckedListener(CartOpcoesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        boolean selected = true;
        switch (this.mode) {
            case 0:
                // Only the newly checked button is handled; unchecking a sibling fires this too
                // and is ignored.
                if (isChecked) {
                    CartOpcoesActivity activity = this.activity;
                    // Fields become enabled only when the checked button is the anonymous option;
                    // any other button disables them.
                    if (button != activity.rbAnonimo) {
                        selected = false;
                    }

                    activity.setFieldsEnabled(selected);
                }
                break;
            default:
                if (isChecked) {
                    CartOpcoesActivity activity = this.activity;
                    if (button != activity.rbProdutosTodos) {
                        selected = false;
                    }

                    activity.txtTabPreco.setEnabled(!selected);
                    // Choosing all products also resets tabPrecoId to 0. Choosing the other button
                    // enables the field but keeps the previous id.
                    if (selected) {
                        activity.cart.tabPrecoId = 0L;
                    }
                }
                break;
        }
    }
}
