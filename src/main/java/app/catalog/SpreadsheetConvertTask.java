/*
 * Uploads a spreadsheet for conversion, downloads the converted file into the cache and hands it
 * to either ImportarCadastrosActivity or a SpreadsheetHandler for import. AsyncTask fixes the
 * order of steps. onPreExecute shows a wait dialog, doInBackground checks the network and runs
 * convertSpreadsheet, and onPostExecute dismisses the dialog, reports the status and, on success,
 * passes resultFile on. The status field carries the outcome from the background step to the UI
 * step: 0 for success, 10 for no network, and 70 for any other failure.
 */
package app.catalog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.db.License;
import app.report.SpreadsheetHandler;
import app.util.AppUtils;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.android.billingclient.api.g_2;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;

import app.sync2.ApiClient;
import app.sync2.SupportUrls;

import app.util.SqlBuilder;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public final class SpreadsheetConvertTask extends AsyncTask {
    public ProgressDialog progressDialog;
    public ApiClient client;
    /**
     * Only 0 and 10 produce a message in showResultMessage; 70 falls into its default case and
     * shows nothing there.
     */
    public int status;
    public File resultFile;
    /**
     * 0 makes onPostExecute treat target as ImportarCadastrosActivity; any other value treats it
     * as a SpreadsheetHandler.
     */
    public final int mode;
    public final Object target;
    public final Context context;
    public final File sourceFile;

    public SpreadsheetConvertTask(Object target, Context context, File sourceFile, int mode) {
        this.mode = mode;
        this.target = target;
        this.context = context;
        this.sourceFile = sourceFile;
    }

    public void showResult() {
        this.showResultMessage();
    }

    public final void showResultMessage() {
        VMApp vMApp = VMApp.currentApp;
        int n = R.string.erro_problemas_na_conexao_de_internet_tente_novamente_mais_tarde;
        Context context = this.context;
        // With no context the method returns before touching the dialog, so the dialog stays
        // showing.
        if (context == null) {
            return;
        }
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Status 10 breaks out with the connection-error text still selected, while status 0 swaps
        // in the success text.
        switch (this.status) {
            default: {
                return;
            }
            case 10: {
                break;
            }
            case 0: {
                n = R.string.sucesso;
            }
        }
        SqlBuilder.showMessage(vMApp, n, context, 0);
    }

    public final File convertSpreadsheet(File sourceFile) throws Exception {
        Uri.Builder builder = ApiClient.appBuilder();
        String supportUrl = SupportUrls.SUPPORT_URL;
        String url = builder.appendPath("conversao").appendEncodedPath("converter-xlsx.php").appendQueryParameter("token", "fakeValidToken").appendQueryParameter("qqfile", sourceFile.getName()).build().toString();
        this.client.getClass();
        // Response field b is compared with 200. On a match, field c is parsed as JSON; otherwise
        // c becomes the exception message.
        g_2 response = ApiClient.uploadFile(sourceFile, url);
        int n = response.b;
        int blueColor = PdfShareUtils.blueColor;
        if (n == 200) {
            JSONObject jSONObject = new JSONObject(response.c);
            if (jSONObject.getBoolean("ok")) {
                // The output name is derived from the source name with the converted-file suffix,
                // and any earlier file at that path is deleted before the download.
                this.resultFile = new File(PdfShareUtils.getCacheDirectory(), SalesUtils.resolveResourceName(sourceFile.getName(), Constants.CONVERTED_FILE_SUFFIX));
                if (this.resultFile.exists() && !this.resultFile.delete()) {
                    System.out.print(0);
                }
                String string3 = jSONObject.getString("url");
                // The relative path returned in url is appended under conversao, and the license
                // lock label is sent as uid.
                String downloadUrl = ApiClient.appBuilder().appendPath("conversao").appendEncodedPath(string3).appendQueryParameter("token", "fakeValidToken").appendQueryParameter("uid", License.getInstance().lockLabel).build().toString();
                File file = this.resultFile;
                try {
                    new HashMap();
                    this.client.getClass();
                    ApiClient.downloadFile(downloadUrl, file, null);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    throw exception;
                }
                return this.resultFile;
            }
            // When ok is false, the returned msg text becomes the exception message.
            throw new Exception(jSONObject.getString("msg"));
        }
        throw new Exception(response.c);
    }

    @Override
    public final Object doInBackground(Object[] objectArray) {
        Object object;
        boolean connected = AppUtils.isNetworkConnected();
        Context context = this.context;
        if (!connected) {
            this.status = 10;
            context.getString(R.string.problemas_na_conexao_de_internet);
            return Boolean.FALSE;
        }
        try {
            this.client = new ApiClient();
            File file = this.sourceFile;
            if (file == null) {
                throw new Exception(context.getString(R.string.erro_ao_processar_o_arquivo));
            }
            this.resultFile = this.convertSpreadsheet(file);
            this.status = 0;
            object = Boolean.TRUE;
            return object;
        }
        catch (Exception exception) {
            // Every exception ends up here, including the one for a null source file. Its message
            // is discarded and only the status is kept.
            this.status = 0x46;
            object = Boolean.FALSE;
        }
        return object;
    }

    @Override
    public final void onPostExecute(Object object) {
        switch(this.mode) {
            case 0: {
                Boolean result = (Boolean)object;
                // The status message is shown first. A success then imports the converted file
                // with false as the second argument, and a failure adds the read-failure message.
                this.showResultMessage();
                boolean success = result;
                ImportarCadastrosActivity activity = (ImportarCadastrosActivity)this.target;
                if (success) {
                    activity.prepareFile(this.resultFile, false);
                    return;
                }
                PdfShareUtils.showMessage(activity, VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
                return;
            }
            default: {
                Boolean result = (Boolean)object;
                this.showResultMessage();
                boolean success = result;
                SpreadsheetHandler handler = (SpreadsheetHandler)this.target;
                if (success) {
                    handler.importFile(this.resultFile, false);
                    return;
                }
                PdfShareUtils.showMessage((Activity)handler.target, VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
            }
        }
    }

    @Override
    public final void onPreExecute() {
        Context context = this.context;
        // The dialog must exist before showResultMessage runs; AsyncTask calls this method on
        // execute, before doInBackground starts.
        this.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.favor_aguarde));
    }
}
