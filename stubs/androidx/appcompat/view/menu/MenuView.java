// Stand-in for AndroidX MenuView: a view that shows a menu.
package androidx.appcompat.view.menu;

public interface MenuView {
    void initialize(MenuBuilder menu);
}
