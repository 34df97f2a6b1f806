// Stand-in for gRPC's SubchannelPicker, with the transport attribute keys of a connected socket.
package rpc;

public abstract class Picker {
    public static final String REMOTE_ADDR = "remote-addr";
    public static final String LOCAL_ADDR = "local-addr";
    public static final String SSL_SESSION = "ssl-session";
}
