/*
 * When call() runs, downloads the media content of one Drive file, chosen by id, into a local
 * file, and reports progress to the optional listener. It returns null on success and lets any
 * IOException from the request or the file stream reach whoever runs it.
 */
package app.backup;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveDownloadCallable implements Callable {


    public final DriveHolder holder;
    public final String fileId;
    public final DownloadProgressListener listener;
    public final File file;

    public DriveDownloadCallable(DriveHolder driveHolder, String fileId, DownloadProgressListener listener, File file) {
        this.holder = driveHolder;
        this.fileId = fileId;
        this.listener = listener;
        this.file = file;
    }


    @Override
    public final Object call() throws IOException {

        final Drive.Files.Get request = holder.drive.files().get(fileId);
        DownloadProgressListener downloadProgressListener = listener;

        if (downloadProgressListener != null) {
            request.getMediaHttpDownloader().setProgressListener(downloadProgressListener);
        }

        // Opening the stream creates or truncates the target file, and try-with-resources closes
        // it even when the download throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            request.executeMediaAndDownloadTo(out);
        }

        return null;
    }
}
