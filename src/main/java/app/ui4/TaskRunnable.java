/*
 * Runs one of three background jobs chosen by taskType, casting the payload to what that job
 * expects. Type 0 reads backup logs for a BackupRestoreLogBackupActivity using its showLog value,
 * and hands the list to the UI thread through an AccountRefreshTask with code 7. Type 1 shows a
 * wait message through the context of the BackgroundTask's target. Any other type posts an
 * invitation to the convites endpoint with the payload string and the license notes, and then
 * posts an InvitesSyncRunnable(2).
 */
package app.ui4;

import android.content.Context;

import com.lannotro.vendas.BackupRestoreLogBackupActivity;
import com.lannotro.vendas.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.db.DatabaseHelper;
import app.db.License;
import app.map.BackgroundTask;
import app.sync2.ApiClient;
import app.ui2.PdfShareUtils;
import app.ui3.AccountRefreshTask;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object payload;

    public TaskRunnable(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        switch (this.taskType) {
            case 0 -> {
                BackupRestoreLogBackupActivity bakBackupRestoreLogBackupActivity = (BackupRestoreLogBackupActivity) payload;
                try {
                    // If reading the logs fails, the stack trace is printed and nothing is posted
                    // to the UI.
                    ArrayList listLastBackupLog =
                    DatabaseHelper.getInstance(bakBackupRestoreLogBackupActivity.getApplicationContext())
                    .getLogsBackup(bakBackupRestoreLogBackupActivity.showLog);
                    // The list and this runnable are handed to the UI-thread task.
                    bakBackupRestoreLogBackupActivity.runOnUiThread(new AccountRefreshTask(7, this, listLastBackupLog));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            case 1 -> {
                BackgroundTask taskCallback = (BackgroundTask) payload;
                // Requires taskCallback.target to be an ActivityCallbacks, otherwise the cast throws.
                androidx.appcompat.app.ActivityCallbacks target = (androidx.appcompat.app.ActivityCallbacks) taskCallback.target;
                Context context = target.d;
                PdfShareUtils.showMessage(context, context.getString(R.string.aguarde_5_minutos_e_depois_fa_a_a_sincroniza_o_para_atualizar_os_produtos_com_estoque_zerado));
            }
            default -> {
                try {
                    // The payload must be a String here. It goes into instaid, and the license
                    // notes go into instaid_indicado.
                    String url = ApiClient.apiBaseBuilder()
                        .appendPath("convites")
                        .appendQueryParameter("instaid",(String)payload)
                        .appendQueryParameter("instaid_indicado", License.getInstance().notes)
                        .build().toString();

                    // A response that is not valid JSON makes the constructor throw, and the catch
                    // below handles it.
                    new JSONObject(ApiClient.postFormSafely(url, ""));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This sits outside the try, so the follow-up runnable is posted whether the
                // request succeeded or failed.
                PdfShareUtils.postRunnable(new InvitesSyncRunnable(2));
            }
        }
    }
}
