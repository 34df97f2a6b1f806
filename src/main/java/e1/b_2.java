package e1;

import android.content.Context;
import android.content.Intent;

import app.broadcast.LocalBroadcast;

/* In-process broadcasts under their short name: a(context) gives the sender, c(intent) sends. */
public final class b_2 {
    public final LocalBroadcast d;

    public b_2(LocalBroadcast broadcast) {
        this.d = broadcast;
    }

    public static b_2 a(Context context) {
        return new b_2(LocalBroadcast.getInstance(context));
    }

    public final void c(Intent intent) {
        this.d.sendBroadcast(intent);
    }
}
