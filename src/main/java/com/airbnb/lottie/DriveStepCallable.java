package com.airbnb.lottie;

import com.google.api.services.drive.model.File;

import java.util.List;
import java.util.concurrent.Callable;

import app.backup.DriveHolder;

/* Drive step run on the backup's executor; the kind in a selects it.
   5: deletes the earlier backups (c, the listed files) and answers true;
   6: creates the empty backup file named c in the app's Drive folder and answers its id. */
public final class DriveStepCallable implements Callable {
    public final int a;
    public final DriveHolder b;
    public final Object c;

    public DriveStepCallable(int kind, DriveHolder b, Object c) {
        this.a = kind;
        this.b = b;
        this.c = c;
    }

    @Override
    public final Object call() throws Exception {
        if (this.a == 5) {
            for (File file : (List<File>) this.c) {
                this.b.drive.files().delete(file.getId()).execute();
            }
            return Boolean.TRUE;
        }
        File metadata = new File().setName((String) this.c).setMimeType("application/octet-stream");
        metadata.setParents(java.util.Collections.singletonList("appDataFolder"));
        return this.b.drive.files().create(metadata).setFields("id").execute().getId();
    }
}
