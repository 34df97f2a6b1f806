// Stand-in for gRPC's ServiceDescriptor: a service's name.
package app.rpc;

public final class RpcServiceInfo {
    public final String name;

    public RpcServiceInfo(String name) {
        this.name = name;
    }
}
