// Stand-in for gRPC's internal subchannel: its executor and the transport pending an address change.
package app.rpc;

import transport.StreamTransport;
import java.util.concurrent.Executor;

public final class ChannelEndpoint {
    public final Executor executor;
    public Object pendingHandle;
    public StreamTransport pendingTransport;
    public StreamTransport activeTransport;

    public ChannelEndpoint(Executor executor) { this.executor = executor; }
}
