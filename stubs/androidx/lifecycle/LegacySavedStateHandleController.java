// Stand-in for AndroidX LegacySavedStateHandleController.
package androidx.lifecycle;

public final class LegacySavedStateHandleController {
    private LegacySavedStateHandleController() {
    }

    /**
     * Attaches a reused view model's saved-state handle to the registry. View models here are
     * created without a saved-state handle, so none is ever waiting to be attached.
     */
    public static void attachHandleIfNeeded(ViewModel viewModel, Object savedStateRegistry,
            Lifecycle lifecycle) {
    }
}
