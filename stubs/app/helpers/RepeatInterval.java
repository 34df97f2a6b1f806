// Stand-in for AndroidX WorkManager's WorkInfo.PeriodicityInfo under its short name: how often a
// periodic work repeats and the flex window before each run, in milliseconds.
package app.helpers;

public final class RepeatInterval {
    public final long repeatIntervalMillis;
    public final long flexIntervalMillis;

    public RepeatInterval(long repeatIntervalMillis, long flexIntervalMillis) {
        this.repeatIntervalMillis = repeatIntervalMillis;
        this.flexIntervalMillis = flexIntervalMillis;
    }
}
