// Stand-in for Play services' TaskCompletionSource: the side that completes a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task;

    public TaskCompletionSource() {
        this(new Task<T>());
    }

    public TaskCompletionSource(Task<T> task) {
        this.task = task;
    }

    public Task<T> getTask() {
        return this.task;
    }

    public void setResult(T result) {
        if (!this.task.finish(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(T result) {
        return this.task.finish(result, null);
    }

    public void setException(Exception e) {
        if (!this.task.finish(null, e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        return this.task.finish(null, e);
    }
}
