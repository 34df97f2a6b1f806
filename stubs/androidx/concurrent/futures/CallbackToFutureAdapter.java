// Stand-in for AndroidX CallbackToFutureAdapter: a Completer completes its future with a value
// (set), an error (setException) or a cancellation (setCancelled); a Resolver starts the work and
// hands the completer on, returning a tag for debugging.
package androidx.concurrent.futures;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public final class CallbackToFutureAdapter {
    private CallbackToFutureAdapter() {
    }

    public static final class Completer<T> {
        private final SettableFuture<T> settable = SettableFuture.create();
        public final ListenableFuture<T> future = settable;
        public Object tag;

        public boolean set(T value) {
            return settable.set(value);
        }

        public boolean setException(Throwable error) {
            return settable.setException(error);
        }

        public boolean setCancelled() {
            return settable.cancel(true);
        }
    }

    public interface Resolver {
        Object attachCompleter(Completer completer);
    }
}
