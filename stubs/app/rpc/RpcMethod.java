// Stand-in for gRPC's MethodDescriptor: a method's full name and the service that it belongs to.
package app.rpc;

public final class RpcMethod {
    public final String fullMethodName;
    public final String serviceName;

    /** fullMethodName is "service/method". */
    public RpcMethod(String fullMethodName) {
        this.fullMethodName = fullMethodName;
        int slash = fullMethodName.lastIndexOf('/');
        this.serviceName = slash < 0 ? null : fullMethodName.substring(0, slash);
    }
}
