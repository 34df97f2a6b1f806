// Stand-in for AndroidX WorkManager's executeAsync task: unless the flag is set, runs the block
// and completes the completer with its value or its error.
package app.helpers;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;

public final class CompleterTask implements Runnable {
    private final AtomicBoolean cancelled;
    private final Completer completer;
    private final Function0 block;

    public CompleterTask(AtomicBoolean cancelled, Completer completer, Function0 block, int kind) {
        this.cancelled = cancelled;
        this.completer = completer;
        this.block = block;
    }

    @Override
    public void run() {
        if (cancelled.get()) {
            return;
        }
        try {
            completer.set(block.invoke());
        } catch (Throwable t) {
            completer.setException(t);
        }
    }
}
