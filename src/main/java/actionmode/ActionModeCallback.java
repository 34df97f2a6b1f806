package actionmode;

import android.view.MenuItem;

/** Callback of the app's own action mode (CompatActionMode), told of its life as the framework's is. */
public interface ActionModeCallback {
    boolean onCreateActionMode2(CompatActionMode mode, androidx.appcompat.view.menu.MenuBuilder menu);

    boolean onPrepareActionMode2(CompatActionMode mode, androidx.appcompat.view.menu.MenuBuilder menu);

    boolean onActionItemClicked2(CompatActionMode mode, MenuItem item);

    void onDestroyActionMode2(CompatActionMode mode);
}
