package app.backup;

import android.content.Intent;

import com.lannotro.backup.google.GDriveRestoreService;
import com.lannotro.vendas.R;

import java.io.File;

import backup.BackupTask;

/**
 * The restore run by GDriveRestoreService: the archive named by the FILE_PATH extra is restored
 * (BackupTask's restore mode), the result is posted and the service stops.
 */
public final class RestoreDatabaseTask implements Runnable {
    public final GDriveRestoreService service;
    public final Intent intent;
    public final GDriveRestoreService host;

    public RestoreDatabaseTask(GDriveRestoreService service, Intent intent, GDriveRestoreService host) {
        this.service = service;
        this.intent = intent;
        this.host = host;
    }

    @Override
    public final void run() {
        // Backups are always written encrypted, so they are read back with the password.
        BackupTask restore = new BackupTask(this.service, true) {
        };
        String path = this.intent.getStringExtra("FILE_PATH");
        int result = path == null ? 2 : (Integer) restore.doInBackground(new File[]{new File(path)});
        // 1 (a backup from a newer app) and 2 (a failure) both leave the data as it was.
        if (result == 0) {
            this.host.showResultNotification(this.service.getString(R.string.backup_restaurado_com_sucesso), true);
        } else {
            this.host.showResultNotification(this.service.getString(R.string.erro_ao_processar_o_backup), false);
        }
        this.host.stopRestore();
    }
}
