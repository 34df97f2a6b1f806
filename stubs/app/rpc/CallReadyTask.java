// Stand-in for gRPC's client call "onReady" task: tells the call's listener that it is ready.
package app.rpc;

public final class CallReadyTask {
    public final ReadyTask.Listener listener;

    public CallReadyTask(ReadyTask.Listener listener) {
        this.listener = listener;
    }
}
