// Stand-in for OkHttp's RealConnectionPool: its connections, idle limits and the cleanup flag.
package app.pool;

import app.connection.PooledConnection;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class CleanupPool {
    public final int maxIdleConnections;
    public final long keepAliveDurationNs;
    public final Deque<PooledConnection> connections = new ArrayDeque<>();
    public boolean cleanupRunning;

    public CleanupPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.maxIdleConnections = maxIdleConnections;
        this.keepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);
    }

    /** Drops the calls that were let go without release; a connection left with none is idle since now. */
    public int pruneAndGetAllocationCount(PooledConnection connection, long now) {
        for (Iterator<?> i = connection.allocations.iterator(); i.hasNext(); ) {
            if (((java.lang.ref.Reference<?>) i.next()).get() == null) i.remove();
        }
        if (connection.allocations.isEmpty() && connection.idleAtNs == Long.MAX_VALUE) connection.idleAtNs = now;
        return connection.allocations.size();
    }
}
