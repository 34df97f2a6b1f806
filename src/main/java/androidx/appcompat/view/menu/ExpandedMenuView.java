/*
 * Shows a MenuBuilder's items in a ListView and turns a row click into a menu action. The
 * constructor makes the view its own click listener and applies the background and divider from
 * the styled attributes. initialize() must supply the MenuBuilder before the first click, because
 * invokeItem() uses it without a null check.
 */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.TintTypedArray;

public final class ExpandedMenuView extends ListView implements MenuBuilder.ItemInvoker, MenuView, AdapterView.OnItemClickListener {
    /**
     * Attributes read in the constructor: index 0 is the background and index 1 is the divider.
     */
    public static final int[] d = {android.R.attr.background, android.R.attr.divider};
    public MenuBuilder c;

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setChildrenDrawingCacheEnabled(false);
    }

    @Override
    public final boolean invokeItem(MenuItemImpl menuItemImpl) {
        return this.c.performItemAction(menuItemImpl, 0);
    }

    @Override
    public final void initialize(MenuBuilder menuBuilder) {
        this.c = menuBuilder;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The adapter must hold MenuItemImpl items, because the clicked entry is cast to one.
        invokeItem((MenuItemImpl) getAdapter().getItem(i));
    }

    public ExpandedMenuView(Context context, AttributeSet attributeSet) {
        // Uses the platform list view style as the default style attribute.
        this(context, attributeSet, android.R.attr.listViewStyle);
    }

    public ExpandedMenuView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet);
        setOnItemClickListener(this);
        TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(context, attributeSet, d, i, 0);
        TypedArray typedArray = styledAttributes.mWrapped;
        // Each drawable is applied only when its attribute has a value, so unset attributes keep
        // the ListView defaults.
        if (typedArray.hasValue(0)) {
            setBackgroundDrawable(styledAttributes.getDrawable(0));
        }
        if (typedArray.hasValue(1)) {
            setDivider(styledAttributes.getDrawable(1));
        }
        // Recycled after both reads, so the attributes must not be used after this point.
        styledAttributes.recycle();
    }
}
