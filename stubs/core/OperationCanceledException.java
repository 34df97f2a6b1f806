// Stand-in for AndroidX core's OperationCanceledException: thrown by a load that was cancelled.
package core;

public class OperationCanceledException extends RuntimeException {
    public OperationCanceledException() {
        this(null);
    }

    public OperationCanceledException(String message) {
        super(message != null ? message : "The operation has been canceled.");
    }
}
