// Stand-in for gRPC's stream task: kind 0 subscribes, kind 1 closes the stream's callbacks.
package app.rpc.internal;

public final class StreamTask implements Runnable {
    public final Object callbacks;
    public final int kind;

    public StreamTask(Object callbacks, int kind) {
        this.callbacks = callbacks;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (callbacks instanceof RpcStream && kind == 1) {
            ((RpcStream) callbacks).closed = true;
        }
    }
}
