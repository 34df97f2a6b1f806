package app.ui2;

import java.util.concurrent.Executor;

/**
 * The order screen's background writer: tasks given to instance run one after another on the
 * storage queue's worker.
 */
public final class TaskRunner {
    public static final Executor instance = StorageQueue.getStorageQueue().executor;

    private TaskRunner() {
    }
}
