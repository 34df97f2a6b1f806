package androidx.viewpager2.widget;

import app.sales.callback.MultiPurposeHolder;

/** Run when the pager's items change (kind 1): offers again the page actions that still apply. */
public final class e_2 implements Runnable {
    public final MultiPurposeHolder holder;
    public final int kind;

    public e_2(MultiPurposeHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.setupAccessibilityActions();
    }
}
