/*
 * Carries one toolbar entry: a fixed id, label, icon resource, tag and click listener, plus links
 * the constructor leaves null. Those links are the bound MenuToolbarItem, which setItemData fills
 * in, and the group whose data list performClick walks.
 */
package com.lannotro.vendas.menutoolbar;

import android.view.View;

import app.report.ReportBuilder4;

public final class MenuItemData {

    public final int id;

    public final String label;
    public final View.OnClickListener clickListener;
    public final Object tag;
    public final int iconRes;
    public boolean focused;
    public MenuToolbarItem view;
    public ReportBuilder4 itemGroup;

    public MenuItemData(int id, String label, int iconRes, Object tag, boolean focused, View.OnClickListener clickListener) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
        this.tag = tag;
        this.clickListener = clickListener;
        this.focused = focused;
    }
}
