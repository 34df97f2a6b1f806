// Stand-in for gRPC's HttpConnectProxiedSocketAddress: the proxy, the target behind it and the proxy login.
package rpc;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class ProxiedAddress {
    public final SocketAddress proxyAddress;
    public final InetSocketAddress targetAddress;
    public final String username;
    public final String password;

    public ProxiedAddress(SocketAddress proxyAddress, InetSocketAddress targetAddress, String username, String password) {
        this.proxyAddress = proxyAddress;
        this.targetAddress = targetAddress;
        this.username = username;
        this.password = password;
    }
}
