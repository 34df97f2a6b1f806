// Stand-in for WorkManager's WorkSpec.WorkInfoPojo as its DAO builds it from one row: the
// WorkRecord fields filled in the DAO's column order, with the row's tags and progress.
package app.sales.callback;

import androidx.work.Data;
import java.util.ArrayList;

public final class StoreItem extends WorkRecord {

    public StoreItem(String id, int state, Data output, long initialDelay, long intervalDuration,
            long flexDuration, Object constraints, int runAttemptCount, int backoffPolicy,
            long backoffDelay, long lastEnqueueTime, int periodCount, int generation,
            long scheduleOverride, int stopReason, ArrayList tags, ArrayList progress) {
        this.id = id;
        this.state = state;
        this.output = output;
        this.initialDelay = initialDelay;
        this.intervalDuration = intervalDuration;
        this.flexDuration = flexDuration;
        this.constraints = constraints;
        this.runAttemptCount = runAttemptCount;
        this.backoffPolicy = backoffPolicy;
        this.backoffDelay = backoffDelay;
        this.lastEnqueueTime = lastEnqueueTime;
        this.periodCount = periodCount;
        this.generation = generation;
        this.scheduleOverride = scheduleOverride;
        this.stopReason = stopReason;
        this.tags = tags;
        this.progress = progress;
    }
}
