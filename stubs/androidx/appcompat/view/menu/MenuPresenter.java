// Stand-in for AndroidX MenuPresenter: only its Callback, told when a submenu opens and when a menu
// closes.
package androidx.appcompat.view.menu;

public interface MenuPresenter {
    interface Callback {
        boolean onOpenSubMenu(MenuBuilder subMenu);

        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    }
}
