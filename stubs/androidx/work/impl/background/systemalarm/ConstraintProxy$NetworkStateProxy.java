// Stand-in for AndroidX WorkManager's ConstraintProxy.NetworkStateProxy: the receiver WorkManager switches on
// while work waits for this constraint. The stand-in WorkManager runs work without constraints,
// so a broadcast has nothing to re-check.
package androidx.work.impl.background.systemalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConstraintProxy$NetworkStateProxy extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
