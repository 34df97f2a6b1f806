// Stand-in for gRPC's ConnectivityState: the states a channel goes through.
package rpc;

public enum ConnState {
    CONNECTING, READY, TRANSIENT_FAILURE, IDLE, SHUTDOWN
}
