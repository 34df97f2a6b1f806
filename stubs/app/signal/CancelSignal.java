// Stand-in for AndroidX core's CancellationSignal, which the code names app.signal.CancelSignal:
// it hands out the framework's CancellationSignal that an authentication listens to.
package app.signal;

import android.os.CancellationSignal;

public final class CancelSignal {
    private CancellationSignal platformSignal;

    public synchronized Object getPlatformSignal() {
        if (platformSignal == null) {
            platformSignal = new CancellationSignal();
        }
        return platformSignal;
    }
}
