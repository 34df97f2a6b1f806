// Stand-in for Firebase Storage's UploadTask: copies a file into the store on a background
// thread, telling its progress listeners after each block, then completes with a snapshot.
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();

    UploadTask(final ContentResolver resolver, final Uri source, final File target) {
        final TaskCompletionSource<TaskSnapshot> done = new TaskCompletionSource<>(this);
        new Thread(() -> {
            try {
                done.setResult(copy(resolver, source, target));
            } catch (IOException e) {
                done.setException(e);
            }
        }, "storage-upload").start();
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        this.progressListeners.add(listener);
        return this;
    }

    private TaskSnapshot copy(ContentResolver resolver, Uri source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot make " + parent);
        }
        long total = "file".equals(source.getScheme()) ? new File(source.getPath()).length() : -1;
        long transferred = 0;
        try (InputStream in = resolver.openInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                transferred += read;
                // Firebase Storage reports -1 when the total is unknown; here the total never
                // falls below the bytes copied so far.
                final TaskSnapshot progress = new TaskSnapshot(transferred, Math.max(total, transferred));
                for (final OnProgressListener<? super TaskSnapshot> listener : this.progressListeners) {
                    MAIN.execute(() -> listener.onProgress(progress));
                }
            }
        }
        return new TaskSnapshot(transferred, transferred);
    }

    public static final class TaskSnapshot extends TransferSnapshot {
        TaskSnapshot(long transferred, long total) {
            super(transferred, total);
        }

        /**
         * Holds only the size, where Firebase Storage returns the stored object's full metadata.
         */
        public StorageMetadata getMetadata() {
            return new StorageMetadata(getTotalByteCount());
        }
    }
}
