package androidx.viewpager2.widget;

import android.view.View;

import accessibility.DateCycle;
import accessibility.ViewCommand;

import app.sales.callback.MultiPurposeHolder;

/**
 * Accessibility page action of the pager in the holder's quaternary slot: kind 0 turns to the next
 * page, kind 1 to the previous one, while the user may move the pager.
 */
public final class j_2 implements ViewCommand {
    public final MultiPurposeHolder holder;
    public final int kind;

    public j_2(MultiPurposeHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean perform(View view, DateCycle arguments) {
        ViewPager2 pager = (ViewPager2) holder.quaternary;
        if (pager.w) {
            pager.g += kind == 0 ? 1 : -1;
            holder.setupAccessibilityActions();
        }
        return true;
    }
}
