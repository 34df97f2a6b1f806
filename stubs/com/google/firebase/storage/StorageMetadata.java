// Stand-in for Firebase Storage's StorageMetadata: a stored file's size.
package com.google.firebase.storage;

public final class StorageMetadata {
    private final long sizeBytes;

    StorageMetadata(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public long getSizeBytes() {
        return this.sizeBytes;
    }
}
