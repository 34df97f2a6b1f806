// Stand-in for AndroidX SavedStateViewModelFactory under its shortened name: creates view models
// for an owner whose lifecycle is g and whose saved-state registry is i.
package androidx.lifecycle;

public class h0_2 implements ViewModelProvider.Factory {
    public Lifecycle g;
    public Object i;

    public h0_2(Lifecycle lifecycle, Object savedStateRegistry) {
        this.g = lifecycle;
        this.i = savedStateRegistry;
    }
}
