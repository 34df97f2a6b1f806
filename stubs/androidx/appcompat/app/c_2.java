// Stand-in for AndroidX ActionBarDrawerToggle.DelegateProvider under its shortened name: an activity
// that gives a drawer toggle its own delegate.
package androidx.appcompat.app;

public interface c_2 {
    b_2 getDrawerToggleDelegate();
}
