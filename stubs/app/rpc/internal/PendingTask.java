// Stand-in for gRPC's pending task: runs its work, then its follow-up.
package app.rpc.internal;

public final class PendingTask implements Runnable {
    public final Object owner;
    public final Runnable work;
    public final Runnable then;

    public PendingTask(Object owner, Runnable work, Runnable then) {
        this.owner = owner;
        this.work = work;
        this.then = then;
    }

    @Override
    public void run() {
        work.run();
        then.run();
    }
}
