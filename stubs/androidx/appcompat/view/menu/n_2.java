// Stand-in for AndroidX MenuBuilder.ItemInvoker under its shortened name: runs a menu item (a).
package androidx.appcompat.view.menu;

public interface n_2 {
    boolean a(q_2 item);
}
