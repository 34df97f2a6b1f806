/*
 * Drives a hand-made backup through BackupTask's lifecycle: a progress dialog that cannot be
 * cancelled is shown first, and afterwards the inherited target is kept in backupFile and this
 * task is handed to a background TaskDispatcher thread.
 */
package app.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.lannotro.vendas.R;

import app.tasks.TaskDispatcher;
import backup.BackupTask;

/**
 * A backup made by hand: the archive is written with or without images, then shared
 * (TaskDispatcher kind 22).
 */
public final class BaseSync extends BackupTask {
    public final Activity activity;
    public Object backupFile;
    public ProgressDialog progressDialog;

    public BaseSync(Activity activity, boolean withImages) {
        super();
        this.activity = activity;
        this.includeMedia = withImages;
    }

    @Override
    public final void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.processando_o_backup), true, false);
    }

    @Override
    public final void onPostExecute(Object result) {
        // The dialog belongs to the activity's window, so it is only dismissed while that activity
        // is still alive.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.progressDialog.dismiss();
        }
        // Only Boolean.TRUE counts as success; null or any other result shows the error and
        // nothing is shared.
        if (!Boolean.TRUE.equals(result)) {
            Toast.makeText(this.activity, R.string.erro_ao_processar_o_backup, Toast.LENGTH_LONG).show();
            return;
        }
        this.backupFile = this.target;
        new Thread(new TaskDispatcher(22, this, this.activity)).start();
    }
}
