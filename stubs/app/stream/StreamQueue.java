// Stand-in for the queue of message streams that a gRPC call's deframer fills for its listener.
package app.stream;

import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class StreamQueue {
    public final Queue<InputStream> streams = new ConcurrentLinkedQueue<>();
}
