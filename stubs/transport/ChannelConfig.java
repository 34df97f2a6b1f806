// Stand-in for gRPC OkHttpChannelBuilder's settings that pick the default port: its negotiation
// type as an unboxed enum kind (1 TLS, 2 PLAINTEXT).
package transport;

public final class ChannelConfig {
    public static final int TLS = 1;
    public static final int PLAINTEXT = 2;

    public int negotiationType = TLS;
}
