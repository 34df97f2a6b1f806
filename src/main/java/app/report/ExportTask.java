/*
 * Builds the birthday report on a background thread and then opens the resulting PDF.
 * doInBackground writes the given items, together with the activity's start and end dates, into
 * file. Only the file goes on to onPostExecute, where it is shown.
 */
package app.report;

import android.util.Log;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;

import app.concurrent.BackgroundTask;
import app.db.DatabaseHelper;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExportTask extends BackgroundTask {
    public final HomeLstAniversariosActivity activity;
    public final File file;
    public final List items;

    public ExportTask(HomeLstAniversariosActivity activity, File file, ArrayList items) {
        this.activity = activity;
        this.file = file;
        this.items = items;
    }

    @Override
    public Object doInBackground() {
        File result = null;
        HomeLstAniversariosActivity ctx = activity;
        try {
            // The helper is fetched with the application context before the report is built; the
            // returned instance is not kept.
            DatabaseHelper.getInstance(ctx.getApplicationContext());
            ReportBuilder3 reportBuilder3 = new ReportBuilder3(0);
            File file1= file;
            List items1 = items;
            DateValue dateStart = activity.startDate;
            DateValue dateEnd=activity.endDate;
            VMApp appData=(VMApp)activity.getApplication();
            reportBuilder3.writeBirthdayReport(activity,file1,items1,dateStart,dateEnd);

            // The file is returned only after writeBirthdayReport returns normally. Any exception
            // is logged under the tag "error" and leaves the result null.
            result=file;
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
        return result;
    }

    @Override
    public void onPostExecute(Object param) {
        File f= (File)param;
        // Opens the returned file only; null means building failed, so nothing is opened.
        if (f != null) {
            PdfShareUtils.viewPdf(f);
        }
    }


}
