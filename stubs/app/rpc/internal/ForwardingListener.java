// Stand-in for gRPC's forwarding stream listener: hands events to a delegate through the queue.
package app.rpc.internal;

public final class ForwardingListener implements StreamListener {
    public final ListenerQueue queue;
    public final StreamListener delegate;

    public ForwardingListener(ListenerQueue queue, StreamListener delegate) {
        this.queue = queue;
        this.delegate = delegate;
    }
}
