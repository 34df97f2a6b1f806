// Stand-in for gRPC's Android network monitor (AndroidChannelBuilder): the context, its
// ConnectivityManager, and the handler that connectivity changes are posted to.
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class NetworkMonitor {
    public final Context context;
    public final ConnectivityManager connectivityManager;
    public final Handler handler;
    /** The last change posted: what 9 carries the active NetworkInfo, what 10 the airplane mode flag. */
    public volatile Object activeNetwork;
    public volatile boolean airplaneMode;

    public NetworkMonitor(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 9) {
                activeNetwork = message.obj;
            } else if (message.what == 10) {
                airplaneMode = message.arg1 != 0;
            }
            return true;
        });
    }
}
