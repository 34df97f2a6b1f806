// Stand-in for gRPC's DelayedClientCall start that waits for the real call: the call it starts
// once that call is known.
package channel;

import rpc.RpcCall;

public final class PendingCallStart {
    public final RpcCall call;

    public PendingCallStart(RpcCall call) {
        this.call = call;
    }
}
