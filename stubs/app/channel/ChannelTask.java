// Stand-in for gRPC's idle timer task: the channel that it sends to idle mode.
package app.channel;

public final class ChannelTask {
    public final Object target;
    public ChannelTask(Object target) { this.target = target; }
}
