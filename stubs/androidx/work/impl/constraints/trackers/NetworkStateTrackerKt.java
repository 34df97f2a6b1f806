// Stand-in for WorkManager's network state tracker file class: its log tag.
package androidx.work.impl.constraints.trackers;

public final class NetworkStateTrackerKt {
    public static final String TAG = "NetworkStateTracker";

    private NetworkStateTrackerKt() {
    }
}
