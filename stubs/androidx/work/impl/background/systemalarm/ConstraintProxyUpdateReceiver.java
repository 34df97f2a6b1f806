// Stand-in for AndroidX WorkManager's ConstraintProxyUpdateReceiver: a is the tag its log lines go
// under.
package androidx.work.impl.background.systemalarm;

public final class ConstraintProxyUpdateReceiver {
    public static final String a = "ConstrntProxyUpdtRecvr";

    private ConstraintProxyUpdateReceiver() {
    }
}
