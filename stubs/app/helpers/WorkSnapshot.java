// Stand-in for AndroidX WorkManager's WorkInfo under its short name: the state of one work as
// read from its stored record.
package app.helpers;

import androidx.work.Data;

import java.util.Set;
import java.util.UUID;

public final class WorkSnapshot {
    public final UUID id;
    /**
     * State is a plain int here, where WorkManager's WorkInfo holds a WorkInfo.State enum value.
     */
    public final int state;
    public final Set<String> tags;
    public final Data output;
    public final Data progress;
    public final int runAttemptCount;
    public final int generation;
    public final Object constraints;
    public final long initialDelayMillis;
    public final RepeatInterval periodicity;
    public final long nextScheduleTimeMillis;
    public final int stopReason;

    public WorkSnapshot(UUID id, int state, Set<String> tags, Data output, Data progress, int runAttemptCount,
                        int generation, Object constraints, long initialDelayMillis, RepeatInterval periodicity,
                        long nextScheduleTimeMillis, int stopReason) {
        this.id = id;
        this.state = state;
        this.tags = tags;
        this.output = output;
        this.progress = progress;
        this.runAttemptCount = runAttemptCount;
        this.generation = generation;
        this.constraints = constraints;
        this.initialDelayMillis = initialDelayMillis;
        this.periodicity = periodicity;
        this.nextScheduleTimeMillis = nextScheduleTimeMillis;
        this.stopReason = stopReason;
    }
}
