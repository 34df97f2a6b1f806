// Stand-in for gRPC OkHttp's client transport: its reader task, stream limit, pending streams and shutdown,
// and what connecting its socket needs (address, proxy, TLS settings, attributes, frame handler).
package transport;

import channel.AuthorityUtils;
import http2.ErrorCode;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import rpc.CallStatus;
import rpc.CallStatusException;
import rpc.ProxiedAddress;
import rpc.TransportAttrs;

public class StreamTransport {
    public final Object lock = new Object();
    public final Executor executor;
    public final Runnable readerTask;
    public int maxConcurrentStreams;
    public final List<Runnable> pendingStreams = new ArrayList<>();
    public int activeStreams;
    public CallStatus shutdownStatus;
    public Throwable failure;
    public InetSocketAddress address;
    public String authority;
    public SocketFactory socketFactory = SocketFactory.getDefault();
    public ProxiedAddress proxiedAddress;
    public SSLSocketFactory sslSocketFactory;
    public HostnameVerifier hostnameVerifier;
    public ConnectionSpec connectionSpec;
    public TransportAttrs attributes = new TransportAttrs();
    public FrameHandler frameHandler;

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

    /** The port of the authority when it names one, else the address's port. */
    public int targetPort() {
        URI uri = AuthorityUtils.toUri(authority);
        return uri.getPort() != -1 ? uri.getPort() : address.getPort();
    }

    /** A protocol error on the connection: the transport shuts down with the status. */
    public void onError(int lastKnownStreamId, ErrorCode errorCode, CallStatus status) {
        shutdown(status);
    }

    /** Opens a tunnel to target through an HTTP proxy with CONNECT, logging in when a user is given. */
    public static Socket createHttpProxySocket(StreamTransport transport, InetSocketAddress target,
            InetSocketAddress proxy, String username, String password) throws IOException, CallStatusException {
        Socket socket = proxy.getAddress() != null
                ? transport.socketFactory.createSocket(proxy.getAddress(), proxy.getPort())
                : transport.socketFactory.createSocket(proxy.getHostName(), proxy.getPort());
        socket.setTcpNoDelay(true);
        String hostPort = target.getHostString() + ":" + target.getPort();
        StringBuilder request = new StringBuilder()
                .append("CONNECT ").append(hostPort).append(" HTTP/1.1\r\n")
                .append("Host: ").append(hostPort).append("\r\n");
        if (username != null && password != null) {
            String credentials = Base64.getEncoder().encodeToString(
                    (username + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
            request.append("Proxy-Authorization: Basic ").append(credentials).append("\r\n");
        }
        request.append("\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // Read byte by byte: whatever follows the proxy's answer belongs to the tunnel.
        InputStream in = socket.getInputStream();
        String statusLine = readLine(in);
        String[] parts = statusLine == null ? new String[0] : statusLine.split(" ", 3);
        int code = parts.length >= 2 ? Integer.parseInt(parts[1].trim()) : 0;
        // The headers up to the blank line belong to the proxy's answer.
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
        }
        if (code < 200 || code >= 300) {
            socket.close();
            throw new CallStatusException(CallStatus.UNAVAILABLE.withDescription(
                    "Response returned from proxy was not successful (expected 2xx, got " + code + "). Response message: " + statusLine));
        }
        return socket;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') {
                return line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.length() == 0 ? null : line.toString();
    }
}
