// Stand-in for Firebase Storage's FileDownloadTask: only its progress snapshot.
package com.google.firebase.storage;

public final class FileDownloadTask {
    private FileDownloadTask() {
    }

    public static final class TaskSnapshot extends TransferSnapshot {
        TaskSnapshot(long transferred, long total) {
            super(transferred, total);
        }
    }
}
