// Stand-in for AppCompat's ActionMode: the contextual action bar that an action mode Callback is
// told about. Callback: c when the mode is created, i before it is shown again,
// onActionItemClicked when an item is chosen, onDestroyActionMode when it ends.
package androidx.appcompat.view;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public abstract class ActionMode {
    public interface Callback {
        boolean c(ActionMode mode, MenuBuilder menu);

        boolean i(ActionMode mode, MenuBuilder menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
