/*
 * Refuses to leave the share switch on while License.isBlocked is true. It shows a BoletoGenerator
 * instead and unchecks the button.
 */
package app.ui4;

import android.widget.CompoundButton;

import app.db.License;
import app.report.BoletoGenerator;

import com.lannotro.vendas.FireShareActivity;

public final class ShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FireShareActivity activity;

    public ShareCheckedListener(FireShareActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int defaultPosition = FireShareActivity.DEFAULT_POSITION;
        FireShareActivity shareActivity = this.activity;
        shareActivity.getClass();
        BoletoGenerator generator;
        if(isChecked && License.isBlocked()) {
            generator = new BoletoGenerator(shareActivity);
            generator.show();
            // Unchecking re-enters this callback with isChecked false, which skips the block, so
            // the reset cannot recurse.
            button.setChecked(false);
        }

    }
}
