/*
 * Support screen that shows a support page in a WebView and offers a support button. onCreate
 * enables the back arrow, registers a back-press callback and points the WebView at an address
 * built from ApiClient.appBuilder(). clickSuporte reads the License singleton. When lockState is
 * empty it shows a dialog asking the user to create an account or log in; otherwise it runs a
 * BackgroundTask. Both dialog choices go to DialogChoiceListener instances that differ only by
 * their integer argument.
 */
package com.lannotro.vendas;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.adapter.BackgroundTask;

import app.report.BackPressFinisher;

import app.backup.DialogChoiceListener;

import app.sync2.SupportUrls;
import app.sync2.ApiClient;

import app.ui4.PageLoadClient;

import app.db.License;

public class SuporteActivity extends VMAppCompatActivity{
    public static final int DEFAULT_CODE = 0;

    public SuporteActivity() {
        super();
    }

    /**
     * The public signature with one View parameter is the form a layout onClick attribute binds
     * to.
     */
    public void clickSuporte(View v){
        VMApp app = VMApp.currentApp;
        License license = License.getInstance();

        // TextUtils.isEmpty is true for both null and "", so either case counts as no account. The
        // dialog cannot be dismissed by tapping outside it, and the neutral cancel button has a
        // null listener, so it only closes the dialog.
        if (TextUtils.isEmpty(
                license.lockState)) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(VMApp.currentApp.getString(R.string.para_falar_com_o_suporte_e_necessario_criar_uma_conta_ou_se_ja_possui_deve_fazer_o_login))
                    .setPositiveButton(VMApp.currentApp.getString(R.string.criar_conta), new DialogChoiceListener(this, 3))
                    .setNegativeButton(VMApp.currentApp.getString(R.string.login), new DialogChoiceListener(this, 2))
                    .setNeutralButton(android.R.string.cancel, null)
                    .show();
        } else {
            // With a non-empty lockState the work goes to BackgroundTask with code 14, and this
            // activity is passed in both of its context positions.
            new BackgroundTask(14, this, this).execute();
        }
    }

    //Botão de voltar
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow reports android.R.id.home. Finishing here closes the screen
        // without going to a parent activity. Every other item falls through to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suporte);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Passing this activity as the LifecycleOwner ties the callback to the activity's
        // lifecycle, so the dispatcher drops it when the activity is destroyed.
        BackPressFinisher callback = new BackPressFinisher(this, 29);
        getOnBackPressedDispatcher().addCallback(this, callback);

        WebView view = (WebView)findViewById(R.id.webViewSuporte);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        // The progress bar goes to the client that the WebView reports page-load events to.
        PageLoadClient webViewPageLoadClient = new PageLoadClient(progressBar, 1);
        view.setWebViewClient(webViewPageLoadClient);
        Uri.Builder uriBuilder = ApiClient.appBuilder();
        String supportUrl = SupportUrls.SUPPORT_URL;
        Uri builtUri = uriBuilder
                .appendEncodedPath("")
                .build();
        view.loadUrl(builtUri.toString());
    }
}
