// Stand-in for AndroidX WorkManager's launchFuture coroutine body: runs the suspending block in
// the launched scope and completes the completer with its value, its error or a cancellation.
package app.helpers;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import java.util.concurrent.CancellationException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FutureLaunchBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final Function2 block;
    private final Completer completer;

    /**
     * The continuation is not kept, whereas Kotlin's generated lambda keeps it as its completion;
     * this stub instead resumes the continuation handed to invoke once the block finishes.
     */
    public FutureLaunchBlock(Function2 block, Completer completer, Continuation continuation) {
        this.block = block;
        this.completer = completer;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> outer) {
        Continuation<Object> done = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return outer.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                try {
                    ResultKt.throwOnFailure(result);
                    complete(result, null);
                } catch (Throwable t) {
                    complete(null, t);
                }
                outer.resumeWith(Unit.INSTANCE);
            }
        };
        Object result;
        try {
            result = block.invoke(scope, done);
        } catch (Throwable t) {
            complete(null, t);
            return Unit.INSTANCE;
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        complete(result, null);
        return Unit.INSTANCE;
    }

    private void complete(Object value, Throwable error) {
        if (error instanceof CancellationException) {
            completer.setCancelled();
        } else if (error != null) {
            completer.setException(error);
        } else {
            completer.set(value);
        }
    }
}
