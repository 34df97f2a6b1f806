// Stand-in for gRPC's internal "onReady" callback task: tells its listener that the call is ready.
package app.rpc;

public final class ReadyTask {
    public interface Listener {
        void onReady();
    }

    public final Listener listener;

    public ReadyTask(Listener listener) {
        this.listener = listener;
    }
}
