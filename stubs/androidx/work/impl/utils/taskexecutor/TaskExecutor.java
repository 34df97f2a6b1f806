// Stand-in for WorkManager's TaskExecutor: runs work on its task thread.
package androidx.work.impl.utils.taskexecutor;

public interface TaskExecutor {
    void executeOnTaskThread(Runnable runnable);
}
