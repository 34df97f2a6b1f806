// Stand-in for Firebase Storage's OnProgressListener: hears a transfer's progress.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
