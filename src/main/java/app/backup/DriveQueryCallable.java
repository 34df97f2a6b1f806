/*
 * When call() runs, performs one of two read-only Drive queries. Mode 0 fetches the account's
 * storage quota, and any other mode lists the files kept in the app data folder.
 */
package app.backup;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveQueryCallable implements Callable {

    public final int mode;
    public final DriveHolder holder;

    public DriveQueryCallable(DriveHolder driveHolder, int i) {
        mode = i;
        holder = driveHolder;
    }

    @Override
    public final Object call() throws IOException {

        switch (mode) {

            case 0:
                return holder.drive.about().get().setFields("storageQuota").execute();

            case 1:
            default:

                // The result is a FileList with the most recently modified file first, and only
                // the fields named here are filled in on each entry.
                return holder.drive.files().list()
                        .setSpaces("appDataFolder")
                        .setOrderBy("modifiedTime desc")
                        .setFields("files(id, name, trashed, modifiedTime, size)")
                        .execute();
        }



    }
}
