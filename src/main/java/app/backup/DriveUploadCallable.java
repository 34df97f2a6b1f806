/*
 * When call() runs, replaces the content and the name of an existing Drive file, picked by fileId,
 * with a local file. Both the metadata MIME type and the content are sent as
 * application/octet-stream. Progress goes to the optional listener. The method returns null or
 * throws the request's IOException.
 */
package app.backup;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveUploadCallable implements Callable {

    public final DriveHolder holder;
    public final String name;
    public final File file;
    public final String fileId;
    public final UploadProgressListener listener;


    public DriveUploadCallable(DriveHolder driveHolder, String name, File file, String fileId, UploadProgressListener listener) {
        this.holder = driveHolder;
        this.name = name;
        this.file = file;
        this.fileId = fileId;
        this.listener = listener;
    }

    @Override
    public final Object call() throws IOException {
        final DriveHolder driveHolder = holder;

        final com.google.api.services.drive.model.File mimeType = new com.google.api.services.drive.model.File().setMimeType("application/octet-stream");
        // Drive model setters return the same object, so mimeType and name point to one metadata
        // instance that carries both the MIME type and the new name.
        final com.google.api.services.drive.model.File name = mimeType.setName(this.name);
        final FileContent fileContent = new FileContent("application/octet-stream", file);
        // This is update, not create, so fileId must name a file that already exists in Drive for
        // the request to succeed.
        final AbstractGoogleClientRequest request = driveHolder.drive.files().update(fileId, name, fileContent);

        UploadProgressListener uploadProgressListener = listener;

        if (uploadProgressListener != null) {
            request.getMediaHttpUploader().setProgressListener(uploadProgressListener);
        }
        request.execute();
        return null;
    }


}
