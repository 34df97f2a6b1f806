package com.lannotro.vendas.drawer;

import android.view.View;
import android.widget.ExpandableListView;

import app.drawer.DrawerMenuItem;

/**
 * Runs the menu item stored in the view's tag and ignores views without one. Returns false, so the
 * click is not reported as handled.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

        DrawerMenuItem item = (DrawerMenuItem) view.getTag();
        if (item != null) {
            item.clickListener.onClick(view);
        }

        return false;
    }
}
