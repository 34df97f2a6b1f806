/*
 * Logs a failed task with a message chosen by mode. For modes 0 and 4 it also posts a
 * BackgroundTask through PdfShareUtils.postRunnable before logging. UploadSuccessListener uses
 * mode 2 for a failed download-URL lookup and mode 3 for a failed Firestore write. Any mode
 * outside 0 to 4 prints to standard error instead of the Android log.
 */
package app.backup;

import android.util.Log;

import app.report.BackgroundTask;
import app.ui2.PdfShareUtils;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureListener implements OnFailureListener {


    public final int mode;

    public FailureListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (mode) {

            case 0:

                PdfShareUtils.postRunnable(new BackgroundTask(7));

                Log.e("Download", "Download failed", e);
                break;

            case 1:

                Log.e("CloudEX", "Upload failed", e);
                break;

            case 2:

                Log.e("CloudEX", "Error getting download URL", e);
                break;

            case 3:

                Log.e("CloudEX", "Error saving metadata", e);
                break;

            case 4:

                PdfShareUtils.postRunnable(new BackgroundTask(5));

                Log.e("Firebase", "Error fetching document", e);
                break;
            default:

                System.err.println("Transaction failed: " + e);
        }

    }

}
