// Stand-in for AndroidX LiveData: a value that observers are told of on the main thread.
// mDataLock guards mPendingData, the value posted and not yet set; NOT_SET marks "no value";
// setValue() sets the value, postValue() posts it from any thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    public static final Object NOT_SET = new Object();

    public final Object mDataLock = new Object();
    public int mActiveCount;
    public volatile Object mData = NOT_SET;
    public volatile Object mPendingData = NOT_SET;
    final List<Observer> observers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T getValue() {
        Object data = mData;
        return data != NOT_SET ? (T) data : null;
    }

    /** Sets the value and tells every observer; call on the main thread. */
    public void setValue(Object value) {
        mData = value;
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onChanged(value);
        }
    }

    /** Posts the value to the main thread; of several posts before it runs, the last one wins. */
    public void postValue(Object value) {
        boolean post;
        synchronized (mDataLock) {
            post = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (!post) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Object pending;
            synchronized (mDataLock) {
                pending = mPendingData;
                mPendingData = NOT_SET;
            }
            setValue(pending);
        });
    }

    public void observeForever(Observer observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        mActiveCount++;
        if (mData != NOT_SET) {
            observer.onChanged(mData);
        }
    }
}
