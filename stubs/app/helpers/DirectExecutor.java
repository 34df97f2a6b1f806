// Stand-in for AndroidX WorkManager's DirectExecutor: runs each task at once on the calling thread.
package app.helpers;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
