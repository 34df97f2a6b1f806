// Stand-in for gRPC's DelayedListener close that waits for the call's listener: the listener it
// closes once that listener is known.
package channel;

import rpc.CallListener;

public final class PendingClose {
    public final CallListener listener;

    public PendingClose(CallListener listener) {
        this.listener = listener;
    }
}
