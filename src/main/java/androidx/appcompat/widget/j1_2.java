package androidx.appcompat.widget;

import android.widget.PopupWindow;

import app.sales.callback.MultiPurposeHolder;

/**
 * Dismiss listener of the popup menu that MultiPurposeHolder builds. The holder keeps no listener
 * of its own to tell, so closing the popup needs nothing more.
 */
public final class j1_2 implements PopupWindow.OnDismissListener {
    public final MultiPurposeHolder holder;

    public j1_2(MultiPurposeHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
    }
}
