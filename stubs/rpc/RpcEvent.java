// Stand-in for a message type that gRPC's event relay hands to its callback.
package rpc;

public final class RpcEvent {
    public final Object payload;

    public RpcEvent(Object payload) {
        this.payload = payload;
    }
}
