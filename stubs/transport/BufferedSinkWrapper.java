// Stand-in for gRPC OkHttp's AsyncSink: a buffer in front of the socket's sink, attached once the socket
// connects, with the transport that handles its errors.
package transport;

import java.net.Socket;
import okio.Buffer;
import okio.Sink;

public final class BufferedSinkWrapper {
    public final Buffer buffer = new Buffer();
    public final Object exceptionHandler;
    public Sink sink;
    public Socket socket;

    public BufferedSinkWrapper(Object exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void attach(Sink sink, Socket socket) {
        if (this.sink != null) throw new IllegalStateException("AsyncSink's becomeConnected should only be called once.");
        this.sink = sink;
        this.socket = socket;
    }
}
