// Stand-in for AndroidX LegacySavedStateHandleController under its shortened name.
package androidx.lifecycle;

public final class e0_2 {
    private e0_2() {
    }

    /**
     * Attaches a reused view model's saved-state handle to the registry. View models here are
     * created without a saved-state handle, so none is ever waiting to be attached.
     */
    public static void a(ViewModel viewModel, Object savedStateRegistry, Lifecycle lifecycle) {
    }
}
