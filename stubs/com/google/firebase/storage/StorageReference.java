// Stand-in for Firebase Storage's StorageReference: a path in the store, which keeps its files
// in a folder of this machine.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String relativePath) {
        String child = relativePath.replaceAll("^/+|/+$", "");
        return new StorageReference(this.storage, this.path.isEmpty() ? child : this.path + "/" + child);
    }

    public UploadTask putFile(Uri file) {
        return new UploadTask(this.storage.context.getContentResolver(), file, file());
    }

    /**
     * Yields a local file URI or a FileNotFoundException, where Firebase Storage gives an HTTPS
     * URL or a StorageException.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + this.path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(this.storage.root, this.path);
    }
}
