// Stand-in for AndroidX MenuBuilder under its shortened name: the menu type that menu views and
// popups work on; MenuBuilder implements it.
package androidx.appcompat.view.menu;

import android.view.Menu;

public abstract class o_2 implements Menu {
    public abstract boolean performItemAction(q_2 item, int flags);

    public abstract void stopDispatchingItemsChanged();

    public abstract void startDispatchingItemsChanged();
}
