// Stand-in for AndroidX ViewModelStoreOwner: a component that holds a ViewModelStore.
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
