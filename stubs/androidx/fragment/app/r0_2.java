// Stand-in for AndroidX FragmentManager under its shortened name; FragmentManager does the work.
package androidx.fragment.app;

public abstract class r0_2 {
}
