// Stand-in for AndroidX FragmentManager's implementation under its shortened name: the manager
// that a FragmentActivity holds.
package androidx.fragment.app;

public final class y_2 extends FragmentManager {
    y_2(FragmentActivity host) {
        super(host);
    }
}
