// Stand-in for AndroidX MenuView under its shortened name: a view that shows a menu.
package androidx.appcompat.view.menu;

public interface c0_2 {
    void initialize(o_2 menu);
}
