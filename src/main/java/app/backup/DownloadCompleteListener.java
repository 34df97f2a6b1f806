/*
 * Reacts to a finished Drive download by hiding the activity's progress indicator and reposting
 * notification 9000 as a finished entry with zeroed progress values. The flag given at
 * construction then picks one of two paths. When it is false, the downloaded file goes to the
 * activity's restoreFile. When it is true, a URI for the file is built and an activity is started
 * with it instead. Every collaborator arrives through the constructor and is kept in final fields,
 * so one instance serves one download.
 */
package app.backup;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;

import app.ui2.PdfShareUtils;
import notification.NotificationBuilder;

import java.io.File;

public final class DownloadCompleteListener implements OnSuccessListener {
    public final GDriveRestoreActivity activity;
    public final NotificationBuilder builder;
    public final NotificationManager notificationManager;
    public final boolean showIntent;
    public final File file;

    public DownloadCompleteListener(GDriveRestoreActivity activity, NotificationBuilder builder,
            NotificationManager notificationManager, boolean showIntent,
            File file) {
        this.activity = activity;
        this.builder = builder;
        this.notificationManager = notificationManager;
        this.showIntent = showIntent;
        this.file = file;
    }

    @Override
    public final void onSuccess(Object o) {

        Void unused = (Void) o;
        // This runs before the branch, so the indicator is hidden on both the restore path and the
        // share path.
        activity.setProgressVisible(false);
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(activity.getString(R.string.download_finalizado));
        builder.notification.when = System.currentTimeMillis();
        builder.setFlag(16, false);
        builder.setProgress(0, 0, false);
        builder.timeout = 1000L;
        Notification notification = builder.build();
        // Posting under the fixed id 9000 replaces whatever the manager already shows under that
        // id.
        notificationManager.notify(9000, notification);

        if (!showIntent) {
            activity.restoreFile(file);
            return;
        }

        try {
            new Intent(Intent.ACTION_SEND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            Uri uri = PdfShareUtils.getFileUri(this.file);
            // Share the downloaded file through a chooser
            com.bumptech.glide.ScreenHolder intentBuilder = new com.bumptech.glide.ScreenHolder(activity);

            Object obj = intentBuilder.d;

            ((Intent) obj).setType("application/octet-stream");
            intentBuilder.v(activity.getString(R.string.app_name));
            intentBuilder.i(uri);
            // If no installed app can handle the launched intent, startActivity throws
            // ActivityNotFoundException, and the catch turns that into a long toast instead of a
            // crash.
            activity.startActivity(intentBuilder.l());
        } catch (ActivityNotFoundException unused2) {
            Toast.makeText(activity, activity.getString(R.string.nao_foi_possivel_finalizar_o_processo), Toast.LENGTH_LONG).show();
        }

    }
}
