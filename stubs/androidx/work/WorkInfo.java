// Stand-in for AndroidX WorkInfo: the state of one enqueued work.
package androidx.work;

import java.util.Set;
import java.util.UUID;

/**
 * No equals or hashCode here, so infos compare by identity; WorkManager's WorkInfo compares them
 * by their fields.
 */
public final class WorkInfo {
    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED;

        public boolean isFinished() {
            return this == SUCCEEDED || this == FAILED || this == CANCELLED;
        }
    }

    private final UUID id;
    private final State state;
    private final Set<String> tags;
    private final int runAttemptCount;

    public WorkInfo(UUID id, State state, Set<String> tags, int runAttemptCount) {
        this.id = id;
        this.state = state;
        this.tags = tags;
        this.runAttemptCount = runAttemptCount;
    }

    public UUID getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public Set<String> getTags() {
        return tags;
    }

    public int getRunAttemptCount() {
        return runAttemptCount;
    }
}
