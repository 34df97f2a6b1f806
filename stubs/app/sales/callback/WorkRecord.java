// Stand-in for AndroidX WorkManager's WorkSpec.WorkInfoPojo under its short name: one stored work
// row with its tags and progress, as read for a WorkInfo.
package app.sales.callback;

import androidx.work.Data;

import java.util.ArrayList;
import java.util.List;

public class WorkRecord {
    public String id;
    public int state;
    public Data output = Data.EMPTY;
    public long initialDelay;
    public long intervalDuration;
    public long flexDuration;
    public Object constraints;
    public int runAttemptCount;
    public int backoffPolicy;
    public long backoffDelay;
    public long lastEnqueueTime;
    public int periodCount;
    public int generation;
    public long scheduleOverride = Long.MAX_VALUE;
    public int stopReason;
    public List<String> tags = new ArrayList<>();
    public List<Data> progress = new ArrayList<>();
}
