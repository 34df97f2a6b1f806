// Stand-in for gRPC's client stream over a ClientCall: the call it drives, closed once with a
// status; closing with cancel also cancels the call.
package stream;

import rpc.CallStatus;
import rpc.RpcCall;

public final class StreamCall {
    public final RpcCall call;
    public CallStatus closeStatus;

    public StreamCall(RpcCall call) {
        this.call = call;
    }

    public void handleClose(CallStatus status, boolean cancel) {
        if (closeStatus != null) {
            return;
        }
        closeStatus = status;
        if (cancel) {
            call.cancel(status.description, status.cause);
        }
    }
}
