/*
 * Wraps a catalog import with progress feedback. onPreExecute shows a progress dialog kept in the
 * static AppNotifications.progressDialog field. onPostExecute dismisses that dialog and clears the
 * field, so it is never dismissed twice. Only when no exception came back does it post a
 * notification that opens the splash screen when tapped.
 */
package app.backup;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.catalog.CatalogImportTask;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.AppNotifications;

import com.lannotro.backup.google.ImportCatalogoFileActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.pedido.SplashActivity;

import java.io.File;

public final class RestoreNotifyTask extends CatalogImportTask {

    public final ImportCatalogoFileActivity activity2;
    public final Activity context;

    /**
     * The first activity supplies the strings, the second goes to the base import task with the
     * source file, and the third hosts the progress dialog; since all three share one type, a
     * caller may pass the same activity for each.
     */
    public RestoreNotifyTask(ImportCatalogoFileActivity activity2, ImportCatalogoFileActivity activity, File sourceFile,
                      ImportCatalogoFileActivity context) {
        super(activity, sourceFile);
        this.activity2 = activity2;
        this.context = context;
    }

    @Override
    public final void onPostExecute(Object exception) {
        androidx.appcompat.app.AppCompatDialog pd_ = AppNotifications.progressDialog;
        // The dialog is cleared whether or not the import failed, so no progress dialog outlives
        // the task.
        if (pd_ != null) {
            pd_.dismiss();
            AppNotifications.progressDialog = null;
        }
        // A failed import ends here without any notice: the dialog is gone, but no notification is
        // posted.
        if (exception != null) {
            return;
        }
        Context ctx = VMApp.currentApp.getApplicationContext();
        // The tap target is SplashActivity, wrapped in a PendingIntent built from the application
        // context.
        Intent intent = new Intent(ctx, SplashActivity.class);
        intent.addFlags(0x4000000 | 0x8000);
        PendingIntent pending = SalesUtils.activityPendingIntent(ctx, 0, intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx,
                "com.lannotro.CHANNEL_DEFAULT");
        builder.setFlag(16, false);
        builder.setDefaults(5);
        long now = System.currentTimeMillis();
        Notification notification = builder.mNotification;
        notification.when = now;
        int color = PdfShareUtils.blueColor;
        notification.icon = R.drawable.notif_icon_transp;
        // This flag is cleared earlier and set again here, before build, so the final notification
        // carries it.
        builder.setFlag(16, true);
        builder.mContentIntent = pending;
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(
                activity2.getString(R.string.backup_restaurado_com_sucesso));
        // The notification is posted under the fixed id 9600, so a later success notice replaces
        // this one instead of stacking.
        builder.setContentText(activity2.getString(R.string.toque_aqui_para_abrir_o_app));
        ((NotificationManager) ctx.getSystemService(
                Context.NOTIFICATION_SERVICE))
                .notify(9600, builder.build());
    }

    @Override
    public final void onPreExecute() {
        String msg = activity2.getString(R.string.processando_arquivo);
        AppNotifications.showProgress(context, msg);
    }
}
