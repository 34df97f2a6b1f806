// Stand-in for WorkManager's network state tracker log tag under its shortened name.
package c2;

public final class h_2 {
    public static final String a = "NetworkStateTracker";

    private h_2() {
    }
}
