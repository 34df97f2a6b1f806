// Stand-in for WorkManager's SystemForegroundDispatcher: the work manager whose processor runs the
// workers, the tracked work entries and their constraint jobs (both by the same key, under lock),
// the constraints tracker and the task executor.
package foreground;

import java.util.LinkedHashMap;
import java.util.Map;
import work.WorkProcessor;

public final class ForegroundDispatcher {

    /** Stand-in for WorkManagerImpl as the dispatcher uses it: its processor. */
    public static final class Manager {
        public final WorkProcessor processor;

        public Manager(WorkProcessor processor) {
            this.processor = processor;
        }
    }

    public final Object lock = new Object();
    public final Map<Object, Object> entries = new LinkedHashMap<>();
    public final Map<Object, Object> jobs = new LinkedHashMap<>();
    public final Manager manager;
    public final Object tracker;
    public final Object executor;

    public ForegroundDispatcher(Manager manager, Object tracker, Object executor) {
        this.manager = manager;
        this.tracker = tracker;
        this.executor = executor;
    }
}
