// Stand-in for gRPC's ClientCall.Listener: told when a call closes.
package rpc;

public interface CallListener {
    void onClose(CallStatus status, Headers trailers);
}
