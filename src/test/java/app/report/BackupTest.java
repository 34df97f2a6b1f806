package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.backup.DialogChoiceListener;
import app.db.ContactLink;
import app.db.DatabaseHelper;
import app.db.SalesOrder;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import com.lannotro.backup.google.GDriveBackupScheduleReceiver;
import com.lannotro.backup.google.GDriveRestoreService;
import com.lannotro.vendas.BackupRestoreLogBackupActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;

/** A backup made from the backup dialog, then restored as the restore service does it. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @After
    public void reset() {
        ReportFixture.reset();
    }

    @Test
    public void backupIsRestored() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        SalesOrder order = ReportFixture.order(db);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The backups and arq folders, made here before the task's thread looks for them.
        File backupsDir = PdfShareUtils.getBackupsDir(), copy = new File(PdfShareUtils.getFilesSubDir("/arq"), "CatalogoQuard");
        // "Data only" in the backup dialog.
        new DialogChoiceListener(activity, 0).onClick(new android.app.AlertDialog.Builder(activity).create(), 1);
        // The task copies the database into arq, zips it and deletes the copy.
        ScreenFixture.waitFor(() -> backupsDir.listFiles((dir, name) -> name.endsWith(Constants.backupExtension)).length > 0 && !copy.exists());
        File[] backups = backupsDir.listFiles((dir, name) -> name.endsWith(Constants.backupExtension));
        assertEquals(1, backups.length);
        // Written with AES, which the restore below reads with the same password.
        assertEquals(EncryptionMethod.AES, new ZipFile(backups[0]).getFileHeaders().get(0).getEncryptionMethod());

        db.getWritableDatabase().delete("pedidos", "idpedido = ?", new String[]{String.valueOf(order.orderId)});
        db.close();
        // As the restore screen starts the restore service.
        Intent intent = new Intent("com.lannotro.services.action.restaurar").putExtra("FILE_PATH", backups[0].getAbsolutePath());
        GDriveRestoreService service = Robolectric.buildService(GDriveRestoreService.class, intent).create().startCommand(0, 1).get();
        ScreenFixture.waitFor(() -> !service.workerThread.isAlive());
        assertEquals(service.getString(R.string.backup_restaurado_com_sucesso),
                Shadows.shadowOf(Shadows.shadowOf(service.notificationManager).getNotification(7008)).getContentTitle());

        SalesOrder restored = db.loadOrder(order.orderId, null);
        assertTrue(restored != null && restored.orderNumber.equals(order.orderNumber));
        assertEquals(2, db.loadOrderItems(order.orderId).size());
    }

    @Test
    public void scheduledBackupRunsAndIsListedInTheLog() throws Exception {
        DatabaseHelper db = ReportFixture.start();
        // The daily alarm fires: the receiver logs it and enqueues the Drive backup, which runs
        // 3 s later and, with no Google account signed in, stops at sign-in.
        new GDriveBackupScheduleReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        ScreenFixture.waitFor(() -> "doWork() : done".equals(((ContactLink) db.getLogsBackup(true).get(0)).linkValue));
        assertEquals("doWork() : done", ((ContactLink) db.getLogsBackup(true).get(0)).linkValue);

        // The log screen lists the alarm's row.
        BackupRestoreLogBackupActivity screen = Robolectric.buildActivity(BackupRestoreLogBackupActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.lvLogBackup);
        ScreenFixture.waitFor(() -> rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(screen.getString(R.string.agendamento_recebido), ((TextView) row.findViewById(R.id.txt_log_bk_obs)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_log_bk_hora)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }
}
