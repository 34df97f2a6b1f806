/*
 * Handles buttons of the process configuration dialogs. Action 0 starts a ReportProgress task
 * built with 1 that carries the stored status text. It shows a horizontal progress dialog whose
 * cancel button goes to a DialogClickHandler2 for that task, runs the task on a new KeyedExecutor
 * and closes the clicked dialog. Any other action turns the clicked index into "S" or "N" and
 * passes it, with the status, to the activity's seller update dialog.
 */
package app.ui4;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.concurrent.KeyedExecutor;
import app.report.ReportProgress;
import app.ui3.DialogClickHandler2;

import com.lannotro.vendas.ConfigProcessosActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class ProcessDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ConfigProcessosActivity activity;
    public final String status;

    public ProcessDialogClickListener(ConfigProcessosActivity configProcessosActivity, String str, int action) {
        this.action = action;
        this.activity = configProcessosActivity;
        this.status = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String status = this.status;

        ConfigProcessosActivity configProcessosActivity = this.activity;

        switch (this.action) {
            case 0 -> {
                ProgressDialog progressDialog = new ProgressDialog(configProcessosActivity);

                ReportProgress task = new ReportProgress(1);
                // The dialog and the payload are set on the task before it is executed.
                task.progressDialog = progressDialog;
                task.payload = status;

                progressDialog.setOwnerActivity(configProcessosActivity);
                // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that starts at 0.
                progressDialog.setProgressStyle(1);
                progressDialog.setTitle(VMApp.currentApp.getString(R.string.processando));
                progressDialog.setProgress(0);
                // With cancelable off, back presses and outside touches do not close the dialog,
                // so its cancel button is the only way out.
                progressDialog.setCancelable(false);

                progressDialog.setButton(VMApp.currentApp.getString(android.R.string.cancel), new DialogClickHandler2(task, 22));

                progressDialog.show();

                // The task starts only after the dialog is shown. The clicked dialog is then
                // dismissed, and the progress dialog stays.
                new KeyedExecutor().execute(task);

                dialogInterface.dismiss();
            }

            default -> {
                // Index 0 gives "S". Any other index gives "N", including the negative button
                // constants from DialogInterface.
                String answer = i == 0 ? "S" : "N";
                configProcessosActivity.showSellerUpdateDialog(answer, status);

                dialogInterface.dismiss();
            }
        }
    }
}
