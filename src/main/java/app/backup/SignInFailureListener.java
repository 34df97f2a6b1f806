/*
 * Reacts to a failed Google sign-in in three places, chosen by kind. Kind 0, for the background
 * worker, posts an error notification that opens the Drive settings screen. It then records
 * failure as the worker's result and releases the worker's latch. Kind 1, for the settings screen,
 * does nothing beyond the cast. Any other kind, for the restore screen, shows a toast saying the
 * operation could not be finished.
 */
package app.backup;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.lannotro.backup.google.GDriveBackupWorker;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.backup.google.GDriveRestoreActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class SignInFailureListener implements OnFailureListener {

    public final int kind;
    public final Object target;

    public SignInFailureListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception e) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                GDriveBackupWorker.logException("signInSilently(): failure", e);
                GDriveBackupWorker worker = (GDriveBackupWorker) target;
                worker.getClass();
                Intent intent = new Intent(VMApp.currentApp.getApplicationContext(), GDriveConfigurarActivity.class);
                intent.putExtra("", "S");
                // Tapping the notification opens the settings screen, where ConfigClickListener
                // can launch the sign-in flow again.
                PendingIntent pending = SalesUtils.activityPendingIntent(worker.getApplicationContext(), 0, intent);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(worker.getApplicationContext(),
                        "com.lannotro.CHANNEL_DEFAULT");
                builder.setFlag(16, true);
                long now = System.currentTimeMillis();
                Notification notification = builder.mNotification;
                notification.when = now;
                notification.icon = R.drawable.notif_icon_backup_drive_error;
                builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(
                        VMApp.currentApp.getString(R.string.erro_ao_processar_o_backup));
                builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(
                        VMApp.currentApp.getString(R.string.toque_aqui_para_configurar));
                builder.mContentIntent = pending;
                builder.mSubText = NotificationCompat.Builder.limitCharSequenceLength(
                        VMApp.currentApp.getString(R.string.info));
                // Id 9001 differs from the 9000 that UploadTask2 uses for progress, so this error
                // does not replace that notification.
                worker.notificationManager.notify(9001, builder.build());
                // The result is set before countDown, so whatever waits on the latch sees it
                // once released. Skipping countDown would leave that waiter blocked.
                worker.result = ListenableWorker.Result.failure();
                worker.latch.countDown();
                break;
            case 1:
                int i = PdfShareUtils.blueColor;
                int flags = GDriveConfigurarActivity.NO_FLAGS;
                // The cast and getClass still throw if target is not a non-null settings activity;
                // nothing else is done on this path.
                GDriveConfigurarActivity activity2 = (GDriveConfigurarActivity) target;
                activity2.getClass();
                break;
            default:
                i = PdfShareUtils.blueColor;
                // target must be a GDriveRestoreActivity here; the toast is the only feedback the
                // user gets on this path.
                GDriveRestoreActivity activity = (GDriveRestoreActivity) target;
                Toast.makeText(activity, activity.getString(R.string.nao_foi_possivel_finalizar_a_operacao), Toast.LENGTH_LONG).show();
                int i_ = GDriveRestoreActivity.NO_FLAGS;
                break;
        }
    }
}
