// Stand-in for Play services' Task: a result that arrives later. Once it completes (with a result
// or an exception) each listener runs once, on the main thread unless an executor is given.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {
    protected static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            this.handler.post(command);
        }
    };

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * There is no cancellation in this stub, while Play services also counts a canceled task as
     * unsuccessful.
     */
    public synchronized boolean isSuccessful() {
        return this.complete && this.exception == null;
    }

    public synchronized Exception getException() {
        return this.exception;
    }

    public synchronized T getResult() {
        if (!this.complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (this.exception != null) {
            throw new RuntimeExecutionException(this.exception);
        }
        return this.result;
    }

    public synchronized <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(this.exception)) {
            throw type.cast(this.exception);
        }
        return getResult();
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(MAIN, listener);
    }

    public Task<T> addOnSuccessListener(Executor executor, final OnSuccessListener<? super T> listener) {
        return whenDone(executor, () -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(MAIN, listener);
    }

    public Task<T> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        return whenDone(executor, () -> {
            Exception e = getException();
            if (e != null) {
                listener.onFailure(e);
            }
        });
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(MAIN, listener);
    }

    /**
     * The activity is ignored here, unlike Play services, which drops the listener when the
     * activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(MAIN, listener);
    }

    public Task<T> addOnCompleteListener(Executor executor, final OnCompleteListener<T> listener) {
        return whenDone(executor, () -> listener.onComplete(this));
    }

    public <R> Task<R> continueWithTask(Executor executor, final Continuation<T, Task<R>> continuation) {
        final TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenDone(executor, () -> {
            try {
                continuation.then(this).addOnCompleteListener(Runnable::run, done -> {
                    if (done.isSuccessful()) {
                        next.setResult(done.getResult());
                    } else {
                        next.setException(done.getException());
                    }
                });
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    /** Runs the action on the executor once the task is complete (at once if it already is). */
    private Task<T> whenDone(final Executor executor, final Runnable action) {
        Runnable run = () -> executor.execute(action);
        synchronized (this) {
            if (!this.complete) {
                this.pending.add(run);
                return this;
            }
        }
        run.run();
        return this;
    }

    final boolean finish(T result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(this.pending);
            this.pending.clear();
        }
        for (Runnable run : toRun) {
            run.run();
        }
        return true;
    }
}
