// Stand-in for gRPC OkHttp's OkHttpTlsUpgrader: layers TLS over a connected socket, applies the
// connection spec, shakes hands and checks the host name.
package transport;

import java.io.IOException;
import java.net.Socket;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsUpgrader {
    private TlsUpgrader() {
    }

    public static SSLSocket upgrade(SSLSocketFactory factory, HostnameVerifier verifier, Socket socket,
            String host, int port, ConnectionSpec spec) throws IOException {
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, true);
        if (spec != null) {
            spec.apply(sslSocket);
        }
        sslSocket.startHandshake();
        if (verifier != null && !verifier.verify(host, sslSocket.getSession())) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        return sslSocket;
    }
}
