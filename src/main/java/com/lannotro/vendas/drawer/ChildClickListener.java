/*
 * Passes a tap on a drawer menu child to the DrawerItem stored as the tapped view's tag. It
 * returns false, so the tap is not reported as consumed.
 */
package com.lannotro.vendas.drawer;

import android.view.View;
import android.widget.ExpandableListView;

import app.drawer.handlers.DrawerItem;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

        DrawerItem item = (DrawerItem) view.getTag();
        if (item != null) {
            item.listener.onClick(view);
        }

        return false;
    }
}
