// Stand-in for Firebase Storage's snapshot of a transfer: bytes moved so far, of how many.
package com.google.firebase.storage;

public abstract class TransferSnapshot {
    private final long transferred;
    private final long total;

    TransferSnapshot(long transferred, long total) {
        this.transferred = transferred;
        this.total = total;
    }

    public long getBytesTransferred() {
        return this.transferred;
    }

    public long getTotalByteCount() {
        return this.total;
    }
}
