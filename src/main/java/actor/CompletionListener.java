package actor;

import app.sales.callback.PaymentActions;
import callbacks.CompletionCallback;
import channels.Channel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * androidx.datastore's SimpleActor completion handler over PaymentActions kind 13: when the
 * scope's job ends it reports the end, closes the queue and hands back every message that was
 * never consumed.
 */
public final class CompletionListener implements Function1<Throwable, Unit> {
    public final CompletionCallback callback;
    public final PaymentActions actor;

    public CompletionListener(CompletionCallback callback, PaymentActions actor) {
        this.callback = callback;
        this.actor = actor;
    }

    @Override
    public Unit invoke(Throwable cause) {
        callback.onComplete(cause);
        Channel queue = (Channel) actor.payload;
        queue.close(cause);
        Object message;
        while ((message = queue.poll()) != null) {
            callback.onUndelivered((Message) message, cause);
        }
        return Unit.INSTANCE;
    }
}
