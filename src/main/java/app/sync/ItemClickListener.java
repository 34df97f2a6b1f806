/*
 * Routes a click on one transfer-list row to the owning adapter's callbacks, picking the callback
 * by the mode given at construction. The row's TransferState is captured at construction, so the
 * click reports that item's values.
 */
package app.sync;

import android.view.View;

import app.adapter.ValueCallback;
import app.db.TransferState;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final TransmissionListAdapter owner;
    public final TransferState item;

    public ItemClickListener(TransmissionListAdapter adapter, TransferState item, int i) {
        this.mode = i;
        this.owner = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TransmissionListAdapter transmissionListAdapter = this.owner;
                Long l = this.item.startTime;
                transmissionListAdapter.clickCallback.onValue(l);
                break;
            // Every mode other than 0 reports the item's progress, and only when pendingCallback
            // is set, since it may be null.
            default:
                ValueCallback valueCallback = this.owner.pendingCallback;
                if (valueCallback != null) {
                    valueCallback.onValue(this.item.progress);
                }
                break;
        }
    }
}
