// Stand-in for AndroidX MenuItemImpl: one item of a MenuBuilder.
package androidx.appcompat.view.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class MenuItemImpl implements MenuItem {
    private final MenuBuilder menu;
    private final int groupId;
    private final int itemId;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private int iconRes;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    private boolean exclusive;
    private boolean visible = true;
    private boolean enabled = true;
    private View actionView;
    private ActionProvider actionProvider;
    private OnMenuItemClickListener clickListener;
    private OnActionExpandListener expandListener;
    MenuBuilder subMenu;

    MenuItemImpl(MenuBuilder menu, int groupId, int itemId, int order, CharSequence title) {
        this.menu = menu;
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    /** Runs the item's own listener, then its intent; returns whether either handled it. */
    boolean invoke() {
        // AndroidX also tries the item's callback runnable before the intent, and its action
        // provider after the intent; this stub tries neither.
        if (clickListener != null && clickListener.onMenuItemClick(this)) {
            return true;
        }
        if (menu.dispatchMenuItemSelected(this)) {
            return true;
        }
        if (intent != null) {
            // A missing activity throws here, whereas AndroidX catches ActivityNotFoundException
            // and goes on.
            menu.getContext().startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(menu.getContext().getText(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        this.iconRes = 0;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        this.icon = null;
        this.iconRes = iconRes;
        return this;
    }

    @Override
    public Drawable getIcon() {
        if (icon == null && iconRes != 0) {
            icon = menu.getContext().getDrawable(iconRes);
        }
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        this.numericShortcut = numericChar;
        // The letter is stored as given; AndroidX lowercases it.
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        this.numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    void setExclusiveCheckable(boolean exclusive) {
        this.exclusive = exclusive;
        this.checkable |= exclusive;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        if (exclusive && checked) {
            menu.setExclusiveItemChecked(this);
        } else {
            this.checked = checked;
        }
        return this;
    }

    void setCheckedInt(boolean checked) {
        this.checked = checked;
    }

    boolean isExclusiveCheckable() {
        return exclusive;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return subMenu != null;
    }

    @Override
    public SubMenu getSubMenu() {
        return subMenu instanceof SubMenu ? (SubMenu) subMenu : null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.clickListener = menuItemClickListener;
        return this;
    }

    /**
     * Always null, whereas AndroidX returns any context-menu info set on the item.
     */
    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * The flags are ignored; AndroidX stores them and tells the menu.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        this.actionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        this.actionView = android.view.LayoutInflater.from(menu.getContext()).inflate(resId, null);
        return this;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    /**
     * Only the listener decides here; AndroidX also needs a collapsible action view and has the
     * menu expand it.
     */
    @Override
    public boolean expandActionView() {
        return expandListener == null || expandListener.onMenuItemActionExpand(this);
    }

    @Override
    public boolean collapseActionView() {
        return expandListener == null || expandListener.onMenuItemActionCollapse(this);
    }

    /**
     * Always false; AndroidX tracks whether the action view is expanded.
     */
    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        this.expandListener = listener;
        return this;
    }

    @Override
    public String toString() {
        // An untitled item gives an empty string here; AndroidX gives null.
        return title != null ? title.toString() : "";
    }
}
