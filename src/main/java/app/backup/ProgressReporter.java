/*
 * Converts Firebase Storage progress snapshots into a whole percentage and posts it as a
 * ProgressRunnable through PdfShareUtils.postRunnable. Mode 0 treats the snapshot as an upload and
 * posts with mode 1. Every other mode treats it as a file download and posts with mode 0.
 */
package app.backup;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

import app.ui2.PdfShareUtils;

public final class ProgressReporter implements OnProgressListener {

    public final int mode;

    public ProgressReporter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onProgress(final Object o) {

        switch (mode) {
            case 0:

                final UploadTask.TaskSnapshot uploadTaskSnapshot = (UploadTask.TaskSnapshot) o;


                final long d = (uploadTaskSnapshot.getBytesTransferred());
                final long d1 = uploadTaskSnapshot.getTotalByteCount();


                // The 100.0 factor makes the division floating point, so 512 of 2048 bytes gives
                // 25. A zero total gives NaN, which casts to 0, or infinity, which casts to
                // Integer.MAX_VALUE.
                int progress = (int) (100.0 * d / d1);

                PdfShareUtils.postRunnable(new ProgressRunnable(progress, 1));

                break;
            default:
                final FileDownloadTask.TaskSnapshot taskSnapshot = (FileDownloadTask.TaskSnapshot) o;


                final double d2 = (taskSnapshot.getBytesTransferred());
                final long d3 = taskSnapshot.getTotalByteCount();


                int progress2 = (int) (100.0 * d2 / d3);

                PdfShareUtils.postRunnable(new ProgressRunnable(progress2, 0));

        }
    }
}
