// Stand-in for AndroidX WorkManager's executeAsync task: unless the flag is set, runs the block
// and completes the completer with its value or its error.
package app.helpers;

import androidx.concurrent.futures.k_2;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;

public final class CompleterTask implements Runnable {
    private final AtomicBoolean cancelled;
    private final k_2 completer;
    private final Function0 block;

    public CompleterTask(AtomicBoolean cancelled, k_2 completer, Function0 block, int kind) {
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
            completer.a(block.invoke());
        } catch (Throwable t) {
            completer.b(t);
        }
    }
}
