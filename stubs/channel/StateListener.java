// Stand-in for gRPC ConnectivityStateManager's listener entry: a callback and the executor that
// runs it when the channel leaves the watched state.
package channel;

import java.util.concurrent.Executor;

public final class StateListener {
    public final Runnable callback;
    public final Executor executor;

    public StateListener(Runnable callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void runInExecutor() {
        executor.execute(callback);
    }
}
