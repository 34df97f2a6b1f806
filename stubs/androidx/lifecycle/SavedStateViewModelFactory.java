// Stand-in for AndroidX SavedStateViewModelFactory: creates view models for an owner whose
// lifecycle is mLifecycle and whose saved-state registry is mSavedStateRegistry.
package androidx.lifecycle;

public class SavedStateViewModelFactory implements ViewModelProvider.Factory {
    public Lifecycle mLifecycle;
    public Object mSavedStateRegistry;

    public SavedStateViewModelFactory(Lifecycle lifecycle, Object savedStateRegistry) {
        this.mLifecycle = lifecycle;
        this.mSavedStateRegistry = savedStateRegistry;
    }
}
