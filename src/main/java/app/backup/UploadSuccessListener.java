/*
 * Chains the steps that follow a successful Firebase Storage upload. An instance built with a
 * StorageReference receives the upload result, asks that reference for its download URL, and
 * registers a second instance, built with the upload snapshot, for the answer. The second instance
 * writes the URL, user id, a server timestamp and the uploaded size to the "zips" Firestore
 * collection, then passes zipFiles and the latch to TaskSuccessListener. The failure handlers,
 * modes 2 and 3, get neither the list nor the latch.
 */
package app.backup;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class UploadSuccessListener implements OnSuccessListener {

    /**
     * Holds a StorageReference in mode 0 and an UploadTask.TaskSnapshot in mode 1, and each branch
     * casts it back to what its constructor stored.
     */
    public final Object storageRef;
    public final String userId;
    public final List zipFiles;
    public final CountDownLatch latch;
    public final int mode;


    public UploadSuccessListener(StorageReference _storageRef, String userId, ArrayList zipFiles, CountDownLatch latch) {
        mode = 0;
        this.storageRef = _storageRef;
        this.zipFiles = zipFiles;
        this.userId = userId;
        this.latch = latch;

    }

    public UploadSuccessListener(String _userId, UploadTask.TaskSnapshot _storageRef, List zipFiles, CountDownLatch latch) {
        mode = 1;
        this.userId = _userId;
        this.storageRef = _storageRef;
        this.zipFiles = zipFiles;
        this.latch = latch;

    }


    @Override
    public final void onSuccess(final Object obj) {

        switch (mode) {
            case 0:

                UploadTask.TaskSnapshot taskSnapshot = (UploadTask.TaskSnapshot) obj;

                ((StorageReference) storageRef).getDownloadUrl()
                        .addOnSuccessListener(new UploadSuccessListener(userId, taskSnapshot, zipFiles, latch))
                        .addOnFailureListener(new FailureListener(2));

                break;
            default:

                // In mode 1 the callback value is the download Uri, and the snapshot comes from
                // storageRef instead.
                final String downloadUrl = ((Uri) obj).toString();

                final FirebaseFirestore firestore = FirebaseFirestore.getInstance();

                final Map<String, Object> map = new HashMap<>();
                // The document's name is the fixed text "archive.zip", whatever file was uploaded.
                map.put("name", "archive.zip");
                map.put("downloadUrl", downloadUrl);
                map.put("userId", userId);
                map.put("uploadedAt", FieldValue.serverTimestamp());
                map.put("size", ((UploadTask.TaskSnapshot) storageRef).getMetadata().getSizeBytes());

                final CollectionReference collection = firestore.collection("zips");

                final Task<DocumentReference> add = collection.add(map);
                add.addOnSuccessListener(new TaskSuccessListener(0, zipFiles, latch)).addOnFailureListener(new FailureListener(3));


        }
    }
}
