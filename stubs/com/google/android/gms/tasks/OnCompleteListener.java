// Stand-in for Play services' OnCompleteListener: hears that a task finished, either way.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
