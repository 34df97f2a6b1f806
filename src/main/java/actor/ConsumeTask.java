package actor;

import app.sales.callback.PaymentActions;
import channels.Channel;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * androidx.datastore's SimpleActor consumer coroutine over PaymentActions kind 13: consumes queued
 * messages until the count of sends (actor.cache) falls back to zero. Each counted send queued
 * its message first, so a message is always waiting.
 */
public final class ConsumeTask implements Function2<Object, Object, Object> {
    public final PaymentActions actor;

    public ConsumeTask(PaymentActions actor, Object continuation) {
        this.actor = actor;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        Channel queue = (Channel) actor.payload;
        do {
            ((MessageHandler) actor.extra).handle((Message) queue.poll());
        } while (((AtomicInteger) actor.cache).decrementAndGet() != 0);
        return Unit.INSTANCE;
    }
}
