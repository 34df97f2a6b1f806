// Stand-in for AndroidX LiveData's Observer: onChanged() receives each new value.
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object value);
}
