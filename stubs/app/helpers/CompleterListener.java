// Stand-in for AndroidX WorkManager's executeAsync cancellation listener: marks the shared flag
// once the completer's future is done, so a task not yet started is skipped.
package app.helpers;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompleterListener implements Runnable {
    private final AtomicBoolean cancelled;

    public CompleterListener(AtomicBoolean cancelled, int kind) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        cancelled.set(true);
    }
}
