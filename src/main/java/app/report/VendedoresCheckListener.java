/*
 * Keeps two labels in step with two radio buttons: when one radio becomes checked, its label is
 * shown and the other label is hidden. A view that is neither radio hides both labels.
 */
package app.report;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannotro.vendas.drawer.HomeLstVendedoresActivity;

public final class VendedoresCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final TextView labelA, labelB;
    public final RadioButton radioA, radioB;

    public VendedoresCheckListener(TextView labelA,
            RadioButton radioA, TextView labelB,
            RadioButton radioB) {
        this.labelA = labelA;
        this.radioA = radioA;
        this.labelB = labelB;
        this.radioB = radioB;
    }

    @Override()
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        int i = HomeLstVendedoresActivity.DEFAULT_LOADER_FLAG;
        // Events for a radio being unchecked are ignored, because the matching checked event from
        // the other radio already sets both labels.
        if(isChecked) {
            i = view == radioA ? View.VISIBLE : View.GONE;
            labelA.setVisibility(i);
            i = view == radioB ? View.VISIBLE : View.GONE;
            labelB.setVisibility(i);
        }
    }
}
