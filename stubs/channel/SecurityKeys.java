// Stand-in for gRPC's GrpcAttributes: the transport attribute key of the connection's security level.
package channel;

public final class SecurityKeys {
    public static final String SECURITY_LEVEL = "io.grpc.internal.GrpcAttributes.securityLevel";

    private SecurityKeys() {
    }
}
