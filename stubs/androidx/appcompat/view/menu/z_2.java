// Stand-in for AndroidX MenuPresenter.Callback under its shortened name: told when a submenu opens
// (f) and when a menu closes.
package androidx.appcompat.view.menu;

public interface z_2 {
    boolean f(o_2 subMenu);

    void onCloseMenu(o_2 menu, boolean allMenusAreClosing);
}
