/*
 * Runs one of two server calls on an AsyncTask, chosen by the constructor used. The two-argument
 * constructor sets mode 0, which looks up a CNPJ and copies the JSON fields into a ClientData,
 * keeping any exception in the activity field. The three-argument constructor sets mode 1, which
 * checks the network, clears a stored file and logs in with an email and password. On success mode
 * 1 updates and saves the license, and it returns an Integer code. onPreExecute shows a progress
 * dialog and dismissProgress closes it.
 */
package app.ui3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;

import org.json.JSONObject;

import app.db.ClientData;
import app.db.DatabaseHelper;
import app.db.License;
import app.sales.callback.ApiRequestFactory;
import app.sync2.ApiClient;
import app.sync2.SupportUrls;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;

public abstract class ServerTask extends AsyncTask {

    /// The activity in mode 1; in mode 0 it receives the lookup error.
    public Object activity;
    /**
     * Mode 0 holds the Context for the progress dialog here; mode 1 holds the password string.
     */
    public final Object argument;
    /**
     * The CNPJ in mode 0, the email in mode 1.
     */
    public final String input;
    public final int mode;
    public ProgressDialog progressDialog;

    /**
     * The progress dialog is closed only while the activity is alive, since dismissing a dialog of
     * a finishing or destroyed activity can throw.
     */
    public void dismissProgress(final Integer result) {
        super.onPostExecute(result);
        final Activity activity = (Activity) this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed())
            progressDialog.dismiss();
    }

    @Override
    public final Object doInBackground(final Object[] object) {
        final String input = this.input;

        switch (this.mode) {
            case 0: {
                final ClientData result = new ClientData();
                try {
                    // Any exception from here on, from the connectivity check to the parsing,
                    // leaves the remaining ClientData fields unset and stores the exception in
                    // activity.
                    AppUtils.checkInternetConnection();

                    final License licenseInstance = License.getInstance();
                    final Uri.Builder builder = ApiClient.apiBaseBuilder();
                    final String supportUrl = SupportUrls.SUPPORT_URL;
                    // The lookup number becomes a path segment, and the license's lockLabel and
                    // ownerLabel go in as the uid and token query parameters. appendPath and
                    // appendQueryParameter encode these values.
                    final String url = builder.appendPath("consultacnpj").appendPath(input).appendQueryParameter("uid", licenseInstance.lockLabel).appendQueryParameter("token", licenseInstance.ownerLabel).build().toString();
                    final Object successKey = ApiClient.SUCCESS_KEY;

                    final JSONObject response = ApiClient.getJsonWithHeaders(url, 10000, null);
                    // The Portuguese response keys map onto English fields, for example nome to
                    // name and uf to state.
                    result.status = SalesUtils.getStringOrEmpty(response, "status");
                    result.message = SalesUtils.getStringOrEmpty(response, "message");
                    result.cnpj = SalesUtils.getStringOrEmpty(response, "cnpj");
                    result.name = SalesUtils.getStringOrEmpty(response, "nome");
                    result.tradeName = SalesUtils.getStringOrEmpty(response, "fantasia");
                    result.phone = SalesUtils.getStringOrEmpty(response, "telefone");
                    result.situation = SalesUtils.getStringOrEmpty(response, "situacao");
                    result.openingDate = SalesUtils.getStringOrEmpty(response, "abertura");
                    result.email = SalesUtils.getStringOrEmpty(response, "email");
                    result.zipCode = SalesUtils.getStringOrEmpty(response, "cep");
                    result.neighborhood = SalesUtils.getStringOrEmpty(response, "bairro");
                    result.street = SalesUtils.getStringOrEmpty(response, "logradouro");
                    result.number = SalesUtils.getStringOrEmpty(response, "numero");
                    result.complement = SalesUtils.getStringOrEmpty(response, "complemento");
                    result.city = SalesUtils.getStringOrEmpty(response, "municipio");
                    result.state = SalesUtils.getStringOrEmpty(response, "uf");

                } catch (Exception e) {
                    this.activity = e;
                }
                // The result is returned even after a failure, so a failure shows only through the
                // activity field.
                return result;
            }

            default: {
                Integer o;

                try {
                    // Return codes: 1 for no network, 4 for a null reply or any exception, 5 when
                    // the success key is not FLAG_ON, and 0 for success.
                    if (!AppUtils.isNetworkConnected()) {
                        o = 1;
                    } else {
                        try {
                            // Errors while cleaning up the stored file are only printed, so they
                            // never stop the login.
                            ApiRequestFactory.prepareDirectories();
                            final File storageFile = ApiRequestFactory.getStorageFile();
                            if (storageFile.exists()) {
                                ApiRequestFactory.deleteFile(storageFile);
                                final int color = PdfShareUtils.blueColor;
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        final Object successKey = ApiClient.SUCCESS_KEY;
                        final String password = (String) argument;
                        final JSONObject response_2 = ApiClient.loginUser(input, password);
                        // A null reply is treated the same as a thrown exception and gives code 4.
                        if (response_2 == null) {
                            o = 4;
                        } else if (SalesUtils.getStringOrEmpty(response_2, ApiClient.SUCCESS_KEY).equals(ApiClient.FLAG_ON)) {

                            final Context context = VMApp.currentApp.getApplicationContext();
                            // On success the license is updated from the reply and the install
                            // timestamp setting is stored. loggedIn is then set to S before the
                            // license is saved, so the flag is persisted.
                            SalesUtils.updateLicense(response_2);

                            ApiRequestFactory.putSetting("time_stamp_install", response_2.optString("time_stamp_install"));

                            final DatabaseHelper db = DatabaseHelper.getInstance(context);
                            final License licenseInstance2 = License.getInstance();
                            licenseInstance2.loggedIn = "S";
                            db.saveLicense(licenseInstance2);

                            // Any error here is swallowed, so this step cannot change the code
                            // that is returned.
                            try {
                                SalesUtils.getIntOrZero(response_2, "min_cod_versao");
                                PdfShareUtils.getVersionCode();
                            } catch (final Exception e) {
                            }
                            o = 0;
                        } else {
                            o = 5;
                        }
                    }

                } catch (final Exception e) {
                    o = 4;
                }
                return o;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        final Context context2;
        switch (this.mode) {
            case 0:
                context2 = (Context) argument;
                progressDialog = ProgressDialog.show(context2, "", context2.getString(R.string.favor_aguarde));
                return;
            default:
                final Activity ma = (Activity) activity;
                progressDialog = ProgressDialog.show(ma, "", ma.getString(R.string.favor_aguarde), true, false);
        }
    }

    /**
     * Mode 0 keeps the activity in argument, leaving the activity field null until a failure fills
     * it.
     */
    public ServerTask(final Activity activity, final String cnpj) {
        super();
        this.mode = 0;
        this.argument = activity;
        this.input = cnpj;
    }
    
    


    public ServerTask(final Activity activity, final String email, final String password) {
        super();
        this.mode = 1;
        this.activity = activity;
        this.input = email;
        this.argument = password;
    }


}
