package androidx.appcompat.view.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.k2_2;

public final class ExpandedMenuView extends ListView implements n_2, c0_2, AdapterView.OnItemClickListener {
    /**
     * Order matters: index 0 reads the background and index 1 the divider.
     */
    public static final int[] d = {android.R.attr.background, android.R.attr.divider};
    public o_2 c;

    /**
     * Drawing caches are turned off when the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setChildrenDrawingCacheEnabled(false);
    }

    @Override
    public final boolean a(q_2 menuItemImpl) {
        // Flag 0 performs the item's action with no extra options.
        return this.c.performItemAction(menuItemImpl, 0);
    }

    @Override
    public final void initialize(o_2 menuBuilder) {
        this.c = menuBuilder;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The adapter must hold q_2 items, because the clicked entry is cast to one.
        a((q_2) getAdapter().getItem(i));
    }

    public ExpandedMenuView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.listViewStyle);
    }

    public ExpandedMenuView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet);
        setOnItemClickListener(this);
        k2_2 styledAttributes = k2_2.f(context, attributeSet, d, i, 0);
        TypedArray typedArray = styledAttributes.b;
        // Each attribute is applied only when set, so the view keeps its defaults otherwise.
        if (typedArray.hasValue(0)) {
            setBackgroundDrawable(styledAttributes.b(0));
        }
        if (typedArray.hasValue(1)) {
            setDivider(styledAttributes.b(1));
        }
        styledAttributes.g();
    }
}
