// Stand-in for gRPC's ServerMethodDefinition: a registered method.
package app.rpc;

public final class RpcMethodEntry {
    public final RpcMethod method;

    public RpcMethodEntry(RpcMethod method) {
        this.method = method;
    }
}
