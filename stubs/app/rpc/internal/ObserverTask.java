// Stand-in for gRPC's task that hands a stream observer its events.
package app.rpc.internal;

public final class ObserverTask implements Runnable {
    public final StreamHandle observer;
    public final int kind;

    public ObserverTask(StreamHandle observer, int kind) {
        this.observer = observer;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
