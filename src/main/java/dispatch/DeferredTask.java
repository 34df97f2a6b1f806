package dispatch;

import androidx.lifecycle.MediatorLiveData;

import app.tips.AppHelper;
import tasks.ValueMapper;

/**
 * Work handed to an executor. Kind 16 maps a changed LiveData value on the background thread,
 * under the helper's lock, and posts the result to the helper's output LiveData.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public DeferredTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        AppHelper helper = (AppHelper) owner;
        synchronized (helper.data) {
            Object result = ((ValueMapper) helper.items).apply(value);
            ((MediatorLiveData) helper.extra).postValue(result);
        }
    }
}
