// Stand-in for gRPC ManagedChannelImpl's LbHelperImpl: the load balancer's helper, bound to its
// channel; a helper that is no longer the channel's own is ignored.
package channel;

public final class ChannelHelper {
    public final ChannelImpl channel;

    public ChannelHelper(ChannelImpl channel) {
        this.channel = channel;
    }
}
