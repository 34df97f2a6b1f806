package app.anim;

import android.view.View;

import app.ui4.Cotacao;
import app.ui4.PriceTableRecord;

/**
 * End action of the check's animation on a selected title row (kind 3 a PriceTableRecord holder,
 * kind 4 a Cotacao holder): the check shows, and its tag marks it as set up while the row stays
 * selected.
 */
public final class FadeEndAction implements Runnable {
    public final int kind;
    public final Object holder;
    public final boolean selected;

    public FadeEndAction(int kind, Object holder, boolean selected) {
        this.kind = kind;
        this.holder = holder;
        this.selected = selected;
    }

    @Override
    public final void run() {
        View checkView = kind == 3 ? ((PriceTableRecord) holder).checkView : ((Cotacao) holder).checkView;
        checkView.setAlpha(1.0F);
        checkView.setTag(selected ? Boolean.TRUE : null);
    }
}
