// Stand-in for gRPC's delayed name-resolution refresh of a channel.
package app.rpc;

public final class ChannelRefreshTask {
    public final RpcChannel channel;
    public ChannelRefreshTask(RpcChannel channel) { this.channel = channel; }
}
