// Stand-in for gRPC OkHttp's client transport: its reader task, stream limit, pending streams and shutdown.
package transport;

import rpc.CallStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class StreamTransport {
    public final Object lock = new Object();
    public final Executor executor;
    public final Runnable readerTask;
    public int maxConcurrentStreams;
    public final List<Runnable> pendingStreams = new ArrayList<>();
    public int activeStreams;
    public CallStatus shutdownStatus;
    public Throwable failure;

    public StreamTransport(Executor executor, Runnable readerTask) {
        this.executor = executor;
        this.readerTask = readerTask;
    }

    /** Starts pending streams while the limit allows. Callers hold lock. */
    public void startPendingStreams() {
        while (!pendingStreams.isEmpty() && activeStreams < maxConcurrentStreams) {
            activeStreams++;
            pendingStreams.remove(0).run();
        }
    }

    public void onException(Throwable e) {
        failure = e;
        shutdown(CallStatus.UNAVAILABLE.withDescription(String.valueOf(e)));
    }

    public void shutdown(CallStatus status) {
        synchronized (lock) {
            if (shutdownStatus == null) shutdownStatus = status;
            pendingStreams.clear();
        }
    }
}
