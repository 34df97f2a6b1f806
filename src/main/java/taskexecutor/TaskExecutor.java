package taskexecutor;

/** The executor that background work is handed to (WorkerWrapper's builder keeps one). */
public interface TaskExecutor {
}
