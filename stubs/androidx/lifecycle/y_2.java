// Stand-in for AndroidX LiveData's Observer under its shortened name: d() receives each new value.
package androidx.lifecycle;

public interface y_2 {
    void d(Object value);
}
