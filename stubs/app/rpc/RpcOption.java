// Stand-in for gRPC's CallOptions key and value: one option applied to a stream.
package app.rpc;

public final class RpcOption {
    public final String name;
    public final Object value;

    public RpcOption(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
