/*
 * Turns the Drive media downloader's progress callbacks into updates of one notification. The
 * manager, builder and id are public fields that must be assigned before the first callback,
 * because they are used without null checks. States other than the two handled leave the
 * notification untouched.
 */
package app.backup;

import android.app.NotificationManager;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import notification.NotificationBuilder;

public final class DownloadProgressListener implements MediaHttpDownloaderProgressListener {

    public NotificationManager notificationManager;
    public NotificationBuilder builder;
    public int notificationId;


    @Override
    public final void progressChanged(MediaHttpDownloader downloader) {

        // The cases go by the state's enum ordinal: 1 is handled as the in-progress step and 2 as
        // completion.
        switch (downloader.getDownloadState().ordinal()) {

            case 1:
                // getProgress is a fraction from 0 to 1, so 0.456 becomes (int)45.6 = 45. That
                // shows as "45%" and sets the bar to 45 out of 100.
                final String percent = (int)(downloader.getProgress() * 100.0) + "%";
                builder.contentText = NotificationBuilder.limitCharSequenceLength(percent);
                builder.setProgress(100, (int)(downloader.getProgress() * 100.0), false);
                notificationManager.notify(notificationId, builder.build());
                break;
            case 2:
                final String download_finalizado = VMApp.currentApp.getApplicationContext().getString(R.string.download_finalizado);
                builder.contentTitle = NotificationBuilder.limitCharSequenceLength(download_finalizado);
                builder.contentText = NotificationBuilder.limitCharSequenceLength("");
                builder.notification.icon = android.R.drawable.stat_sys_download_done;
                builder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, builder.build());
                break;
            default:
                break;
        }
    }
}
