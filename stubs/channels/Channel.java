// Stand-in for the send/receive calls that androidx.datastore's SimpleActor makes on its kotlinx
// message queue (trySend, tryReceive, close), over the kotlinx channel it is given.
package channels;

public final class Channel {
    public final kotlinx.coroutines.channels.Channel<Object> queue;

    public Channel(kotlinx.coroutines.channels.Channel<Object> queue) {
        this.queue = queue;
    }

    /** null once sent; a ClosedResult when the queue is closed; a FailedResult when it is full. */
    public Object trySend(Object element) {
        try {
            return queue.offer(element) ? null : new FailedResult();
        } catch (kotlinx.coroutines.channels.ClosedSendChannelException e) {
            return new ClosedResult(null);
        } catch (Throwable cause) {
            return new ClosedResult(cause);
        }
    }

    /** The next queued element, or null when none is waiting. */
    public Object poll() {
        try {
            return queue.poll();
        } catch (Throwable closedWithCause) {
            return null;
        }
    }

    public boolean close(Throwable cause) {
        return queue.close(cause);
    }
}
