// Stand-in for AndroidX LifecycleOwner: a component with a Lifecycle.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
