/*
 * Mirrors the Drive media uploader's state changes into a notification. While media is sent, it
 * updates the percentage text and bar. On completion, it switches to a finished title and icon. A
 * null builder turns these updates off, so the listener can be attached without any notification.
 * notificationManager and notificationId are only needed once builder is set. Not-started is
 * logged at debug level, and both initiation states are ignored.
 */
package app.backup;

import android.app.NotificationManager;
import android.util.Log;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import notification.NotificationBuilder;

import java.io.IOException;

public final class UploadProgressListener implements MediaHttpUploaderProgressListener {


    public NotificationManager notificationManager;
    public NotificationBuilder builder;
    public int notificationId;


    @Override
    public final void progressChanged(MediaHttpUploader uploader) throws IOException {

        switch (uploader.getUploadState()) {
            case INITIATION_STARTED:
                break;
            case INITIATION_COMPLETE:
                break;
            case MEDIA_IN_PROGRESS:

                if (builder == null)
                    break;

                // getProgress is a 0 to 1 fraction and may throw IOException, which
                // progressChanged passes on. A value of 0.5 becomes "50%" and bar position 50.
                final String percent = (int)(uploader.getProgress() * 100.0) + "%";
                builder.contentText = NotificationBuilder.limitCharSequenceLength(percent);
                builder.setProgress(100, (int)(uploader.getProgress() * 100.0), false);
                notificationManager.notify(notificationId, builder.build());
                break;
            case MEDIA_COMPLETE:

                if (builder == null)
                    break;

                builder.contentTitle = NotificationBuilder.limitCharSequenceLength(VMApp.currentApp.getApplicationContext().getString(R.string.upload_finalizado));
                builder.contentText = NotificationBuilder.limitCharSequenceLength("");
                builder.notification.icon = android.R.drawable.stat_sys_upload_done;
                builder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, builder.build());
                break;

            case NOT_STARTED:
                Log.d(UploadProgressListener.class.getSimpleName(), "Envio não iniciado");
                break;
        }
    }
}
