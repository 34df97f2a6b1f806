// Stand-in for WorkManager's WorkConstraintsTracker listen(): starts watching one work entry's
// constraints for a listener on the given dispatcher and returns the watch, which the caller keeps
// by the entry's key.
package base;

import callback.WorkEntry;

public final class BaseSync {

    /** The running watch (WorkManager returns the coroutine Job). */
    public static final class Watch {
        public final Object tracker;
        public final WorkEntry entry;
        public final Object dispatcher;
        public final Object listener;

        Watch(Object tracker, WorkEntry entry, Object dispatcher, Object listener) {
            this.tracker = tracker;
            this.entry = entry;
            this.dispatcher = dispatcher;
            this.listener = listener;
        }
    }

    private BaseSync() {
    }

    public static Watch track(Object tracker, WorkEntry entry, Object dispatcher, Object listener) {
        return new Watch(tracker, entry, dispatcher, listener);
    }
}
