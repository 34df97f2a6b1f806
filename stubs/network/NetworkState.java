// Stand-in for gRPC's Android channel log of network state changes.
package network;

public final class NetworkState {
    public static final StringBuilder log = new StringBuilder();

    private NetworkState() {
    }
}
