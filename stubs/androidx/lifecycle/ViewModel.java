// Stand-in for AndroidX ViewModel: state kept for a screen while its ViewModelStore lives.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }

    /** Clears the model when its store drops it. */
    public final void b() {
        onCleared();
    }
}
