// Stand-in for AndroidX ActivityResultLauncher: starts what its contract describes and routes the
// result back to the callback registered with it.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> extends b_2<I> {
    public abstract void launch(I input);

    /** launch under its shortened name. */
    @Override
    public final void a(I input) {
        launch(input);
    }

    public abstract void unregister();
}
