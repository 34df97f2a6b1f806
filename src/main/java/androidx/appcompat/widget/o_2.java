package androidx.appcompat.widget;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.sales.callback.MultiPurposeHolder;

/**
 * Menu callback of the popup menu that MultiPurposeHolder builds (kind 3): the chosen item goes to
 * the item click listener that the caller put in the holder's quaternary slot.
 */
public final class o_2 implements MenuBuilder.Callback {
    public final Object owner;
    public final int kind;

    public o_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item) {
        PopupMenu.OnMenuItemClickListener listener = (PopupMenu.OnMenuItemClickListener) ((MultiPurposeHolder) owner).quaternary;
        return listener != null && listener.onMenuItemClick(item);
    }
}
