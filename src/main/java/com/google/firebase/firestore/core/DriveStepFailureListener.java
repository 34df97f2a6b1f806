package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.OnFailureListener;
import com.lannotro.backup.google.GDriveBackupWorker;

import app.backup.UploadTask2;

/* Failure of a Drive step; the kind in a selects the screen or worker in b.
   1: the backup upload failed, and the worker reports it. */
public final class DriveStepFailureListener implements OnFailureListener {
    public final Object b;
    public final int a;

    public DriveStepFailureListener(Object b, int kind) {
        this.a = kind;
        this.b = b;
    }

    @Override
    public final void onFailure(Exception e) {
        GDriveBackupWorker.logException("uploadFile(): erro", e);
        GDriveBackupWorker.showBackupError(((UploadTask2) this.b).worker, String.valueOf(e.getMessage()));
    }
}
