// Stand-in for AndroidX ActivityResultLauncher: starts what its contract describes and routes the
// result back to the callback registered with it.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();
}
