/*
 * Handles a dialog button for a capture activity, acting by the mode fixed at construction: mode 0
 * removes the activity's last item and refreshes its totals, and any other mode finishes the
 * activity.
 */
package app.ui;

import android.content.DialogInterface;

import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;

import java.util.ArrayList;

public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final AnyOrientationCaptureActivity activity;
    public final int mode;

    public ActivityClickListener(AnyOrientationCaptureActivity anyOrientationCaptureActivity, int i) {
        this.mode = i;
        this.activity = anyOrientationCaptureActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = this.activity.items;
                // The last index is size() - 1, so the list must hold at least one item when mode
                // 0 runs.
                arrayList.remove(arrayList.size() - 1);
                this.activity.updateTotals();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
