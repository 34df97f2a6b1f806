// Stand-in for OkHttp's RealConnection as its pool sees it: socket, calls that use it, idle time.
package app.connection;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class PooledConnection {
    public final Socket socket;
    public final List<Reference<Object>> allocations = new ArrayList<>();
    public long idleAtNs = Long.MAX_VALUE;

    public PooledConnection(Socket socket) { this.socket = socket; }
}
