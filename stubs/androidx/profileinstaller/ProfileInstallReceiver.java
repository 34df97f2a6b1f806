// Stand-in for AndroidX ProfileInstallReceiver: the receiver that asks to install ART baseline
// profiles. The host runs no ART, so there is nothing to install and a request is answered with
// nothing done.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
