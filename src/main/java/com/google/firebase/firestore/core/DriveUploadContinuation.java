package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

import app.backup.DriveHolder;
import app.backup.DriveUploadCallable;
import app.backup.UploadProgressListener;

/* Backup upload step: once the empty Drive file is made (its id is the task's result), the zip
   is sent into it on the holder's executor. */
public final class DriveUploadContinuation implements Continuation<Object, Task<Object>> {
    public final DriveHolder a;
    public final File b;
    public final String c;
    public final UploadProgressListener d;

    public DriveUploadContinuation(DriveHolder holder, File zip, String name, UploadProgressListener progress) {
        this.a = holder;
        this.b = zip;
        this.c = name;
        this.d = progress;
    }

    @Override
    public final Task<Object> then(Task<Object> task) {
        return Tasks.call(this.a.executor, new DriveUploadCallable(this.a, this.c, this.b, (String) task.getResult(), this.d));
    }
}
