// Stand-in for the reply that AndroidX core's RequestExecutor posts to the caller's handler: hands
// the background call's result to its callback on that thread.
package channel;

import callback.ResultCallback;

public final class CallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final int kind;
    public final Object result;
    public final boolean flag;

    public CallbackRunnable(ResultCallback callback, int kind, Object result, boolean flag) {
        this.callback = callback;
        this.kind = kind;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        callback.accept(result);
    }
}
