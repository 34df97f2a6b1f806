// Stand-in for AndroidX LocalBroadcastManager: getInstance(context) gives the sender,
// sendBroadcast(intent) sends, through the program's in-process app.broadcast.LocalBroadcast.
package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;

import app.broadcast.LocalBroadcast;

public final class LocalBroadcastManager {
    public final LocalBroadcast d;

    public LocalBroadcastManager(LocalBroadcast broadcast) {
        this.d = broadcast;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(LocalBroadcast.getInstance(context));
    }

    public final void sendBroadcast(Intent intent) {
        this.d.sendBroadcast(intent);
    }
}
