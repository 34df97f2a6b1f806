// Stand-in for zip4j's ProgressMonitor under its shortened name: the progress of a zip task.
// a its state (0 ready, 1 busy), b the total work in bytes, c the work done; c(long) adds to it.
package androidx.appcompat.app;

public class m0_2 {
    public static final int STATE_READY = 0;
    public static final int STATE_BUSY = 1;

    public volatile int a = STATE_READY;
    public volatile long b;
    public volatile long c;

    public void c(long workCompleted) {
        this.c += workCompleted;
    }
}
