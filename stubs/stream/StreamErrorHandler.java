// Stand-in for gRPC's forwarding error observer: an error goes to the handler it wraps, or, at
// the end of the chain, is kept as the stream's failure.
package stream;

public class StreamErrorHandler {
    public final StreamErrorHandler delegate;
    public Throwable failure;

    public StreamErrorHandler(StreamErrorHandler delegate) {
        this.delegate = delegate;
    }

    public void onError(Throwable error) {
        if (delegate != null) {
            delegate.onError(error);
        } else if (failure == null) {
            failure = error;
        }
    }
}
