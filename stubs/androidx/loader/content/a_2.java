// Stand-in for AndroidX ModernAsyncTask under its shortened name: one background load of the
// loader m. i is set once the load has started, g once it was cancelled; a() hands the result back
// on the main thread.
package androidx.loader.content;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"rawtypes", "unchecked"})
public class a_2 {
    public final AtomicBoolean g = new AtomicBoolean();
    public final AtomicBoolean i = new AtomicBoolean();
    public final AsyncTaskLoader m;
    private final AtomicBoolean posted = new AtomicBoolean();

    public a_2(AsyncTaskLoader loader) {
        this.m = loader;
    }

    /** Posts the result once; a cancelled load hands it to onCanceled instead of delivering it. */
    public void a(Object result) {
        if (!posted.compareAndSet(false, true)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (g.get()) {
                m.onCanceled(result);
            } else {
                m.deliverResult(result);
            }
        });
    }
}
