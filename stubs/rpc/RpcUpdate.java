// Stand-in for a message type that gRPC's event relay hands to its callback.
package rpc;

public final class RpcUpdate {
    public final Object payload;

    public RpcUpdate(Object payload) {
        this.payload = payload;
    }
}
