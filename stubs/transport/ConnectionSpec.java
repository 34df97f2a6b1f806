// Stand-in for OkHttp's ConnectionSpec as gRPC applies it to a TLS socket: the TLS versions and
// cipher suites to enable (null keeps the socket's own).
package transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.net.ssl.SSLSocket;

public final class ConnectionSpec {
    public final String[] tlsVersions;
    public final String[] cipherSuites;

    public ConnectionSpec(String[] tlsVersions, String[] cipherSuites) {
        this.tlsVersions = tlsVersions;
        this.cipherSuites = cipherSuites;
    }

    private static String[] supported(String[] wanted, String[] available) {
        List<String> availableList = Arrays.asList(available);
        List<String> result = new ArrayList<>();
        for (String name : wanted) {
            if (availableList.contains(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    public void apply(SSLSocket socket) {
        if (tlsVersions != null) {
            socket.setEnabledProtocols(supported(tlsVersions, socket.getSupportedProtocols()));
        }
        if (cipherSuites != null) {
            socket.setEnabledCipherSuites(supported(cipherSuites, socket.getSupportedCipherSuites()));
        }
    }
}
