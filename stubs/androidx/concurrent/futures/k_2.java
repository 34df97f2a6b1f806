// Stand-in for AndroidX CallbackToFutureAdapter.Completer under its shortened name: completes the
// future c with a value (a), an error (b) or a cancellation (d).
package androidx.concurrent.futures;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public final class k_2<T> {
    private final SettableFuture<T> future = SettableFuture.create();
    public final ListenableFuture<T> c = future;
    public Object tag;

    public boolean a(T value) {
        return future.set(value);
    }

    public boolean b(Throwable error) {
        return future.setException(error);
    }

    public boolean d() {
        return future.cancel(true);
    }
}
