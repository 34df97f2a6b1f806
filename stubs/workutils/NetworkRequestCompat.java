// Stand-in for WorkManager's NetworkRequestCompat: the framework network request a work's
// constraints ask for, or none.
package workutils;

import android.net.NetworkRequest;

public final class NetworkRequestCompat {
    public final NetworkRequest networkRequest;

    public NetworkRequestCompat(NetworkRequest networkRequest) {
        this.networkRequest = networkRequest;
    }
}
