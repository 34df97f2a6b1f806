// Stand-in for AndroidX FragmentManagerImpl: the manager that a FragmentActivity holds.
package androidx.fragment.app;

public final class FragmentManagerImpl extends FragmentManager {
    FragmentManagerImpl(FragmentActivity host) {
        super(host);
    }
}
