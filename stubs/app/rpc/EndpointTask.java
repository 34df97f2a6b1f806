// Stand-in for gRPC's subchannel shutdown-now task: the subchannel that it shuts down.
package app.rpc;

public final class EndpointTask {
    public final ChannelEndpoint endpoint;
    public EndpointTask(ChannelEndpoint endpoint) { this.endpoint = endpoint; }
}
