// Stand-in for gRPC's listener that hands a call's closing status to its handler.
package stream;

import rpc.CallStatus;

public final class StatusDispatcher {

    /** What the status goes to. */
    public interface Handler {
        void onStatus(CallStatus status);
    }

    public final Handler handler;

    public StatusDispatcher(Handler handler) {
        this.handler = handler;
    }
}
