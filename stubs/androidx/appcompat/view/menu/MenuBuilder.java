// Stand-in for AndroidX MenuBuilder: a menu of items in order, which runs an item through its own
// listener or the menu's callback; ItemInvoker runs an item (a menu view).
package androidx.appcompat.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Keeps its items in one list by order and has no presenters; performShortcut and isShortcutKey
 * always give false and setQwertyMode keeps nothing, unlike AppCompat, which matches items by
 * their shortcut keys.
 */
public class MenuBuilder implements Menu {
    /** Runs a menu item. */
    public interface ItemInvoker {
        boolean invokeItem(MenuItemImpl item);
    }

    /** Told when an item is chosen. */
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
    }

    private final Context context;
    final ArrayList<MenuItemImpl> items = new ArrayList<>();
    private Callback callback;
    private boolean preventDispatchingItemsChanged;
    private boolean itemsChangedWhileDispatchPrevented;
    private Runnable itemsChangedListener;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Told whenever the items change, unless dispatching is stopped. */
    void setItemsChangedListener(Runnable listener) {
        this.itemsChangedListener = listener;
    }

    boolean dispatchMenuItemSelected(MenuItem item) {
        return callback != null && callback.onMenuItemSelected(this, item);
    }

    void onItemsChanged() {
        if (preventDispatchingItemsChanged) {
            itemsChangedWhileDispatchPrevented = true;
        } else if (itemsChangedListener != null) {
            itemsChangedListener.run();
        }
    }

    public void stopDispatchingItemsChanged() {
        if (!preventDispatchingItemsChanged) {
            preventDispatchingItemsChanged = true;
            itemsChangedWhileDispatchPrevented = false;
        }
    }

    public void startDispatchingItemsChanged() {
        preventDispatchingItemsChanged = false;
        if (itemsChangedWhileDispatchPrevented) {
            itemsChangedWhileDispatchPrevented = false;
            onItemsChanged();
        }
    }

    /**
     * Ignores flags and only invokes the item, whereas AppCompat also opens the item's submenu and
     * closes the menu unless FLAG_PERFORM_NO_CLOSE is given.
     */
    public boolean performItemAction(MenuItemImpl item, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        return item.invoke();
    }

    /** The items that show, in order. */
    public ArrayList<MenuItemImpl> getVisibleItems() {
        ArrayList<MenuItemImpl> visible = new ArrayList<>();
        for (MenuItemImpl item : items) {
            if (item.isVisible()) {
                visible.add(item);
            }
        }
        return visible;
    }

    void setExclusiveItemChecked(MenuItemImpl checked) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == checked.getGroupId() && item.isExclusiveCheckable()) {
                item.setCheckedInt(item == checked);
            }
        }
    }

    /**
     * A new item goes after every item with an equal or lower order, so equal orders keep their
     * adding order; AppCompat compares the same way but first remaps the category bits in the
     * upper half of the order.
     */
    private MenuItemImpl addInternal(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, groupId, itemId, order, title);
        int index = items.size();
        while (index > 0 && items.get(index - 1).getOrder() > order) {
            index--;
        }
        items.add(index, item);
        onItemsChanged();
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return addInternal(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return addInternal(0, 0, 0, context.getText(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addInternal(groupId, itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addInternal(groupId, itemId, order, context.getText(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, context.getText(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = addInternal(groupId, itemId, order, title);
        SubMenuBuilder sub = new SubMenuBuilder(context, this, item);
        item.subMenu = sub;
        return sub;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, context.getText(titleRes));
    }

    /**
     * Adds nothing and returns 0, whereas AppCompat adds an item for each activity that the
     * package manager finds for the intent.
     */
    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    @Override
    public void removeItem(int id) {
        int index = indexOf(id);
        if (index >= 0) {
            items.remove(index);
            onItemsChanged();
        }
    }

    @Override
    public void removeGroup(int groupId) {
        if (items.removeIf(item -> item.getGroupId() == groupId)) {
            onItemsChanged();
        }
    }

    @Override
    public void clear() {
        items.clear();
        onItemsChanged();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setExclusiveCheckable(exclusive);
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        return !getVisibleItems().isEmpty();
    }

    private int indexOf(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : items) {
            if (item.getItemId() == id) {
                return item;
            }
            if (item.subMenu != null) {
                MenuItem found = item.subMenu.findItem(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Does nothing here, whereas AppCompat closes the menu and tells its presenters.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        MenuItem item = findItem(id);
        return item instanceof MenuItemImpl && performItemAction((MenuItemImpl) item, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    /** A submenu: a menu of its own whose chosen items go to the parent's callback. */
    static final class SubMenuBuilder extends MenuBuilder implements SubMenu {
        private final MenuBuilder parent;
        private final MenuItemImpl item;

        SubMenuBuilder(Context context, MenuBuilder parent, MenuItemImpl item) {
            super(context);
            this.parent = parent;
            this.item = item;
        }

        @Override
        boolean dispatchMenuItemSelected(MenuItem menuItem) {
            return super.dispatchMenuItemSelected(menuItem) || parent.dispatchMenuItemSelected(menuItem);
        }

        /**
         * Header title, icon and view are dropped, and clearHeader has nothing to clear, whereas
         * AppCompat's submenu sets them as the header of its menu.
         */
        @Override
        public SubMenu setHeaderTitle(int titleRes) {
            return this;
        }

        @Override
        public SubMenu setHeaderTitle(CharSequence title) {
            return this;
        }

        @Override
        public SubMenu setHeaderIcon(int iconRes) {
            return this;
        }

        @Override
        public SubMenu setHeaderIcon(Drawable icon) {
            return this;
        }

        @Override
        public SubMenu setHeaderView(View view) {
            return this;
        }

        @Override
        public void clearHeader() {
        }

        @Override
        public SubMenu setIcon(int iconRes) {
            item.setIcon(iconRes);
            return this;
        }

        @Override
        public SubMenu setIcon(Drawable icon) {
            item.setIcon(icon);
            return this;
        }

        @Override
        public MenuItem getItem() {
            return item;
        }
    }
}
