/*
 * Serves two events of the birthday list screen. A toggle starts a background report task that
 * reports to a horizontal progress dialog. A date range change is accepted only when both dates
 * fall in the same year; the screen's stored dates then take the new bounds and the list is
 * refreshed.
 */
package app.report;

import android.app.ProgressDialog;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;

import java.util.Date;

import app.adapter.ToggleListener;
import app.concurrent.KeyedExecutor;
import app.ui4.DateRangeListener;
import app.ui2.PdfShareUtils;

public final class AniversariosListener implements DateRangeListener, ToggleListener {
    public final HomeLstAniversariosActivity activity;

    public AniversariosListener(HomeLstAniversariosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggled(Boolean active) {
        HomeLstAniversariosActivity activity = this.activity;
        // The dialog is given to the task and shown before the task is executed, and its maximum
        // is the adapter's item count. It cannot be dismissed by back press, so it closes only
        // through the task or its cancel button.
        ProgressDialog dialog = new ProgressDialog(activity);

        ReportProgress task = new ReportProgress(activity);
        task.progressDialog = dialog;
        dialog.setOwnerActivity(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(VMApp.currentApp.getString(R.string.processando));
        dialog.setProgress(0);
        dialog.setMax(activity.adapter.getCount());
        dialog.setCancelable(false);
        dialog.setButton(
                VMApp.currentApp.getString(android.R.string.cancel),
                new DialogClickHandler3(task, 7)
        );
        dialog.show();
        new KeyedExecutor().execute(task);
    }

    @Override
    public void onDateRangeChanged(Date start, Date end) {
        if (start.getYear() != end.getYear()) {
            PdfShareUtils.showMessage(
                    this.activity,
                    VMApp.currentApp.getString(R.string.as_datas_devem_ser_do_mesmo_ano)
            );
        } else {
            HomeLstAniversariosActivity activity = this.activity;
            ((Date) activity.startDate.value).setTime(start.getTime());
            Date endDate = (Date) activity.endDate.value;
            endDate.setTime(end.getTime());
            this.activity.refreshList();
        }
    }
}
