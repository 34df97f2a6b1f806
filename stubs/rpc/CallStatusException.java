// Stand-in for gRPC's StatusException: a failure that carries its call status.
package rpc;

public class CallStatusException extends Exception {
    public final CallStatus status;

    public CallStatusException(CallStatus status) {
        super(status.toString());
        this.status = status;
    }
}
