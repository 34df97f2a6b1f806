// Stand-in for a message type that gRPC's event relay hands to its callback.
package rpc;

public final class RpcNotice {
    public final Object payload;

    public RpcNotice(Object payload) {
        this.payload = payload;
    }
}
