// Stand-in for gRPC's ClientCallImpl as its deadline timer sees it: when the deadline passes, the
// call's stream is told why and cancelled with DEADLINE_EXCEEDED.
package io.grpc.internal;

public final class ClientCallImpl {
    public final ClientStream stream;

    public ClientCallImpl(ClientStream stream) {
        this.stream = stream;
    }
}
