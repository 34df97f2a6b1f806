// Stand-in for gRPC's scheduled runnable of a synchronization context: runs its handler.
package app.rpc;

public final class ScheduledTask {
    public interface Handler { void handle(); }
    public final Handler handler;
    public ScheduledTask(Handler handler) { this.handler = handler; }
}
