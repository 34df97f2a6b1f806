// Stand-in for AndroidX BackStackRecord under its shortened name: f() adds an operation and d()
// commits.
package androidx.fragment.app;

public final class a_2 extends BackStackRecord {
    public a_2(FragmentManager manager) {
        super(manager);
    }

    public void f(int containerId, Fragment fragment, String tag, int opcmd) {
        doAddOp(containerId, fragment, tag, opcmd);
    }

    public int d(boolean allowStateLoss) {
        return commitInternal(allowStateLoss);
    }
}
