/*
 * Pairs a Drive client with a single-thread executor, which runs submitted tasks one at a time in
 * submission order.
 */
package app.backup;

import com.google.api.services.drive.Drive;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DriveHolder {

    public final Drive drive;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DriveHolder(Drive drive) {
        this.drive = drive;
    }
}
