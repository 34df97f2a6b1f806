// Stand-in for gRPC's ManagedChannelImpl: its state manager, executor, current load-balancer
// helper and picker, delayed transport and logger.
package channel;

import app.engine.ListenerHolder;
import java.util.concurrent.Executor;
import rpc.Picker;

public final class ChannelImpl {
    public final ListenerHolder stateManager = new ListenerHolder();
    public final DelayedTransport delayedTransport = new DelayedTransport();
    public final Executor executor;
    public final ChannelLogger logger;
    public ChannelHelper helper;
    public Picker picker;

    public ChannelImpl(Executor executor, ChannelLogger logger) {
        this.executor = executor;
        this.logger = logger;
        this.helper = new ChannelHelper(this);
    }
}
