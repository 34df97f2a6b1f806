/*
 * Uploads a zip file to Firebase Storage under a random name and returns at once, while the upload
 * runs asynchronously. On success, UploadSuccessListener receives the file reference, user id, id
 * list and latch, so any wait on the latch depends on that listener. A failure goes only to
 * FailureListener.
 */
package app.backup;

import android.net.Uri;
import android.util.Log;

import app.ui2.Constants;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public abstract class CloudUploader {

    public static void uploadZip(File zip, String userId, CountDownLatch latch, ArrayList<String> fileIds) {
        // Integer division gives whole kilobytes and is used only in the log; for example, 1500
        // bytes logs as 1 kb.
        long fileSize = zip.length() / 1024L;
        Log.d("CloudEX", "file size: " + fileSize + " kb.");
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        // A random UUID gives each upload its own path, so repeated uploads don't overwrite each
        // other.
        StorageReference fileRef = storageRef.child(
                "zips/" + UUID.randomUUID().toString() + Constants.zipFileSuffix);
        fileRef.putFile(Uri.fromFile(zip))
                .addOnProgressListener(new ProgressReporter(0))
                .addOnSuccessListener(new UploadSuccessListener(fileRef, userId, fileIds, latch))
                .addOnFailureListener(new FailureListener(1));
    }
}
