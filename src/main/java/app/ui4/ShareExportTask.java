/*
 * Uploads an exported catalog in the background while a progress dialog is shown. onPreExecute
 * shows a horizontal dialog that cannot be cancelled and registers the task with ReportConfig.
 * doInBackground checks connectivity, builds the export file from the selection fields, starts the
 * upload and blocks on a latch until it finishes, while notify moves the progress bar and
 * onPostExecute reports the outcome. The result is an Integer status: STATUS_OK on success, 1 with
 * no network and 4 on any exception. Callers fill the selection lists, flags, sourceList and code
 * before execute.
 */
package app.ui4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;

import app.backup.CloudUploader;
import app.db.CompanyProfile;
import app.db.EventSink;
import app.db.ReportConfig;
import app.ui2.PdfShareUtils;
import app.util.AppUtils;
import backup.CatalogExporter;

import com.lannotro.vendas.FireShareActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class ShareExportTask extends AsyncTask implements EventSink {
    public static final int STATUS_OK;

    static {
        STATUS_OK = 0;
    }

    /**
     * Builds the export file from the current company profile and the selection fields. Any
     * failure is rethrown as an unchecked exception with its original cause.
     */
    public final void createExportFile() {
        try {
            CatalogExporter catalogExporter = new CatalogExporter(CompanyProfile.current());
            catalogExporter.includeImages = includeFlagOne;
            catalogExporter.keepDiscount = includeFlagTwo;
            catalogExporter.keepAddition = includeFlagThree;
            {
                // Clearing first leaves each filter holding exactly this task's selections,
                // whatever it started with.
                ArrayList ids = selectedIds;
                ArrayList brands = catalogExporter.brandFilter;
                brands.clear();
                brands.addAll(ids);
            }
            {
                ArrayList codes = selectedCodes;
                ArrayList tables = catalogExporter.priceTableFilter;
                tables.clear();
                tables.addAll(codes);
            }
            // sourceList is handed over by reference, not copied.
            catalogExporter.pendingList = sourceList;
            catalogExporter.export();
            exportFile = catalogExporter.outputFile;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * selectedIds feeds brandFilter and selectedCodes feeds priceTableFilter; resultPaths is
     * filled during the upload, and its first entry is read on success.
     */
    public final ArrayList selectedIds = new ArrayList<>();
    public final ArrayList selectedCodes = new ArrayList<>();
    public final ArrayList resultPaths = new ArrayList<>();
    public boolean includeFlagOne;
    public boolean includeFlagTwo;
    public boolean includeFlagThree;
    public File exportFile;
    public List sourceList;
    public CountDownLatch latch;
    public String code;
    public final Activity activity;

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            {
                if (!AppUtils.isNetworkConnected()) return 1;
            }
            // A fresh latch for each run. uploadZip receives it, and await blocks this background
            // thread until the latch is counted down.
            latch = new CountDownLatch(1);
            createExportFile();
            // On success, onPostExecute expects the upload to have left at least one path in
            // resultPaths.
            CloudUploader.uploadZip(exportFile, code, latch, resultPaths);
            latch.await();
            return STATUS_OK;
        } catch (Exception e1) {
            // Both the RuntimeException from createExportFile and an interrupted await end up as
            // status 4.
            return 4;
        }
    }

    @Override
    public final void notify(int action, Object... params) {
        // Only TYPE_CODE_H events move the bar, although both type codes are registered. params[0]
        // is the progress and params[1] the maximum, and both must be Integers for the casts to
        // unbox.
        if (action == ReportConfig.TYPE_CODE_H) {
            progressDialog.setMax((int) params[1]);
            progressDialog.setProgress((int) params[0]);
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        final Integer result = (Integer) object;
        super.onPostExecute(result);
        // The dialog is dismissed only while its activity is alive, because dismissing after the
        // window is gone can throw.
        if (!activity.isFinishing() && !activity.isDestroyed()) progressDialog.dismiss();
        // INVISIBLE rather than GONE keeps the code layout's space when it is hidden.
        shareActivity.codeLayout.setVisibility(result == STATUS_OK ? View.VISIBLE : View.INVISIBLE);
        if (result == STATUS_OK) {
            saveExportInfo((String) resultPaths.get(0));
            shareActivity.updateControls((String) resultPaths.get(0));
        }
        if (result == 1) PdfShareUtils.showMessage(activityContext, activityContext.getString(R.string.sem_conex_o_com_internet));
        if (result == 4) PdfShareUtils.showMessage(activityContext, activityContext.getString(R.string.erro));
    }

    @Override
    public final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(VMApp.context.getString(R.string.enviando));
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ReportConfig.getInstance().addListener(this, ReportConfig.TYPE_CODE_G);
        ReportConfig.getInstance().addListener(this, ReportConfig.TYPE_CODE_H);
    }

    /**
     * Stores code under shared_code and the current time under ult_exportacao, formatted
     * dd/MM/yyyy kk:mm:ss with kk as the hour 1 to 24. An empty code stores an empty time string.
     */
    public static void saveExportInfo(String code) {
        PdfShareUtils.runInBackground("shared_code", code);
        String dateString = "";
        if (!code.isEmpty()) {
            Date now = new Date();
            if (now.getTime() != 0) try {
                final CharSequence data = DateFormat.format("dd/MM/yyyy kk:mm:ss", now);
                dateString = data.toString();
            } catch (Exception ignored) {}
        }
        final String dateStringToSave = dateString;
        PdfShareUtils.runInBackground("ult_exportacao", dateStringToSave);
    }

    public final FireShareActivity shareActivity;
    public final Activity activityContext;
    public ProgressDialog progressDialog;

    /**
     * The three activities play separate roles: activity owns the progress dialog, activityContext
     * shows messages and shareActivity receives the result code.
     */
    public ShareExportTask(FireShareActivity shareActivity, FireShareActivity activity, FireShareActivity activityContext) {
        this.shareActivity = shareActivity;
        this.activityContext = activityContext;
        this.activity = activity;
    }
}
