/*
 * Keeps two views in step with a pair of radio buttons: when either button becomes checked, the
 * view paired with it is shown and the other one is hidden.
 */
package app.finan.handlers;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class RadioToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final View firstView;
    public final RadioButton firstRadio;
    public final View secondView;
    public final RadioButton secondRadio;

    public RadioToggleListener(View v1, RadioButton r1, View v2, RadioButton r2) {
        this.firstView = v1;
        this.firstRadio = r1;
        this.secondView = v2;
        this.secondRadio = r2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on the checking event, so the other button's uncheck does not trigger a second
        // pass. 0 is View.VISIBLE and 8 is View.GONE, and a buttonView matching neither radio
        // hides both views.
        if (isChecked) {
            this.firstView.setVisibility(buttonView == this.firstRadio ? 0 : 8);
            this.secondView.setVisibility(buttonView == this.secondRadio ? 0 : 8);
        }
    }
}
