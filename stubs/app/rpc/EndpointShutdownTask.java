// Stand-in for gRPC's subchannel shutdown: shuts the subchannel's transports down with a status.
package app.rpc;

import rpc.CallStatus;

public final class EndpointShutdownTask implements Runnable {
    public final ChannelEndpoint endpoint;
    public final CallStatus status;
    public final int kind;

    public EndpointShutdownTask(ChannelEndpoint endpoint, CallStatus status, int kind) {
        this.endpoint = endpoint;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (endpoint.activeTransport != null) endpoint.activeTransport.shutdown(status);
        if (endpoint.pendingTransport != null) endpoint.pendingTransport.shutdown(status);
    }
}
