package androidx.appcompat.widget;

import android.database.DataSetObserver;

import com.lannotro.vendas.drawer.HomeLstTransmitirOnlineV2;

/* Watches a list's adapter; the kind in a selects the screen in b that follows its changes. */
public final class ListChangeObserver extends DataSetObserver {
    public final int a;
    public final Object b;

    public ListChangeObserver(Object b, int kind) {
        this.a = kind;
        this.b = b;
    }

    @Override
    public final void onChanged() {
        if (this.a == 2) {
            // The count of orders chosen to send follows the list.
            HomeLstTransmitirOnlineV2 activity = (HomeLstTransmitirOnlineV2) this.b;
            activity.update(activity.syncQueue, null);
        }
    }
}
