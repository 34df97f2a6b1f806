// Stand-in for AndroidX LiveData under its shortened name: a value that observers are told of on
// the main thread. Fields: a the lock, c the observer count, e the value, f the pending posted
// value; k_3 marks "no value"; j() sets the value, h() posts it from any thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class u_2<T> {
    public static final Object k_3 = new Object();

    public final Object a = new Object();
    public int c;
    public volatile Object e = k_3;
    public volatile Object f = k_3;
    final List<y_2> observers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T getValue() {
        Object data = e;
        return data != k_3 ? (T) data : null;
    }

    /** Sets the value and tells every observer; call on the main thread. */
    public void j(Object value) {
        e = value;
        for (y_2 observer : new ArrayList<>(observers)) {
            observer.d(value);
        }
    }

    /** Posts the value to the main thread; of several posts before it runs, the last one wins. */
    public void h(Object value) {
        boolean post;
        synchronized (a) {
            post = f == k_3;
            f = value;
        }
        if (!post) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Object pending;
            synchronized (a) {
                pending = f;
                f = k_3;
            }
            j(pending);
        });
    }

    public void observeForever(y_2 observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        c++;
        if (e != k_3) {
            observer.d(e);
        }
    }
}
