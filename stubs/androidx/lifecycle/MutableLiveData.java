// Stand-in for AndroidX MutableLiveData: LiveData that anyone may set.
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
}
