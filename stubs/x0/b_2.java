// Stand-in for AndroidX DrawerLayout.DrawerListener under its shortened name: told when a drawer
// opens (a) or closes (d).
package x0;

public interface b_2 {
    default void a() {
    }

    default void d() {
    }
}
