// Stand-in for gRPC's ClientCall: the calls that a stream makes on it.
package rpc;

public interface RpcCall {
    void start(CallListener listener, Headers headers);

    void cancel(String message, Throwable cause);

    void sendMessage(Object message);
}
