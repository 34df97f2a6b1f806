// Stand-in for Firestore's TransactionRunner: runs a transaction's function on an executor, then
// commits its writes, and completes with the function's result.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TransactionRunner<T> {
    private final Executor executor;
    private final TaskCompletionSource<T> result = new TaskCompletionSource<>();

    public TransactionRunner(Executor executor) {
        this.executor = executor;
    }

    public Task<T> run(final Transaction transaction, Callable<T> function) {
        Tasks.call(this.executor, function).addOnCompleteListener(this.executor, done -> a(this, transaction, done));
        return this.result.getTask();
    }

    /** After the function: commit its writes, or fail with its error. */
    public static void a(TransactionRunner runner, Transaction transaction, Task functionTask) {
        if (!functionTask.isSuccessful()) {
            runner.result.setException(functionTask.getException());
            return;
        }
        transaction.commit().addOnCompleteListener(runner.executor, commit -> c(runner, functionTask, commit));
    }

    /** After the commit: the function's result, or the commit's error. */
    public static void c(TransactionRunner runner, Task functionTask, Task commitTask) {
        if (commitTask.isSuccessful()) {
            runner.result.setResult(functionTask.getResult());
        } else {
            runner.result.setException(commitTask.getException());
        }
    }
}
