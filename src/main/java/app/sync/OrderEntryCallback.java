package app.sync;

import android.view.View;

/**
 * Buttons of the sync dialog: 2 starts the sync, 0 (ok while online integration is off) and 1
 * (cancel) close the dialog.
 */
public final class OrderEntryCallback implements View.OnClickListener {
    public final SyncDialog owner;
    public final int kind;

    public OrderEntryCallback(SyncDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 2) {
            this.owner.startSync();
            return;
        }
        this.owner.dialog.dismiss();
    }
}
