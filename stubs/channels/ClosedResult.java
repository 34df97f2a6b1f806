// Stand-in for kotlinx's ChannelResult.Closed: a send to a closed channel, with its close cause.
package channels;

public final class ClosedResult extends FailedResult {
    public final Throwable cause;

    public ClosedResult(Throwable cause) {
        this.cause = cause;
    }
}
