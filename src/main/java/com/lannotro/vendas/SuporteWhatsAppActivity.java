/*
 * Support screen that shows a support page in a WebView and, from a button, opens a WhatsApp chat
 * prefilled with app and license details. clickSuporte needs both lockLabel and lockState to be
 * non-empty on the License singleton. If either is empty, it shows the ActionCallback dialog
 * instead. openWhatsApp is static and needs only a Context, a title and a message template. It
 * builds the send address with the formatted text and then picks which package to launch.
 */
package com.lannotro.vendas;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import app.ui3.ActionCallback;

import app.sync2.SupportUrls;
import app.sync2.ApiClient;

import app.ui4.PageLoadClient;

import app.db.License;

public class SuporteWhatsAppActivity extends VMAppCompatActivity {

    public SuporteWhatsAppActivity() {
        super();
    }

    public void clickSuporte(View v){
        License licenca = License.getInstance();

        // One empty or null field is enough to show the dialog; both must be present to reach
        // WhatsApp.
        if (TextUtils.isEmpty(licenca.lockLabel) ||
                TextUtils.isEmpty(
                    licenca.lockState)) {
            new ActionCallback(this).showDialog();
        } else {
            openWhatsApp(this,
                    VMApp.currentApp.getString(R.string.contato_de_suporte),
                    VMApp.currentApp.getString(R.string.minha_duvida_e));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suporte_whatsapp);

        WebView view = (WebView)findViewById(R.id.webViewSuporte);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        PageLoadClient webViewPageLoadClient = new PageLoadClient(progressBar, 2);
        view.setWebViewClient(webViewPageLoadClient);
        Uri.Builder uriBuilder = ApiClient.appBuilder();
        String supportUrl = SupportUrls.SUPPORT_URL;
        Uri builtUri = uriBuilder
                .appendEncodedPath("")
                .build();
        view.loadUrl(builtUri.toString());
    }


    /**
     * The license is read from the singleton on every call, so the message reflects its values at
     * that moment.
     */
    public static void openWhatsApp(Context context, String messageTitle, String message) {
        License license = License.getInstance();

        // The message string is a format template fed six arguments in a fixed order: app name,
        // license type, version name, license creation value, then app name twice more. Its
        // placeholders must follow that order, because a placeholder without an argument makes
        // String.format throw. The title is prepended without formatting.
        message = messageTitle +
                String.format(
                        message,
                        Constants.APP_NAME,
                        license.licenseType,
                        PdfShareUtils.getAppVersionName(),
                        license.createdAt,
                        Constants.APP_NAME,
                        Constants.APP_NAME
                );
        // appendQueryParameter percent-encodes each value, so the formatted text may contain
        // spaces and line breaks.
        Uri uri = Uri.parse("https://api.whatsapp.com/send")
                .buildUpon()
                .appendQueryParameter("1", "")
                .appendQueryParameter("phone", PdfShareUtils.applyXorMask(""))
                .appendQueryParameter("text", message)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // The intent is pinned to com.whatsapp when SharedHelpers.G() is true, or else to
        // com.whatsapp.w4b when SharedHelpers.F() is true. An exception from either launch is
        // swallowed. When neither branch returns, the same intent is started again outside the
        // try, so a failure there is not caught.
        try {
            if(SharedHelpers.G()) {
                intent.setPackage("com.whatsapp");
                context.startActivity(intent);
                return;
            }
            if(SharedHelpers.F()) {
                intent.setPackage("com.whatsapp.w4b");
                context.startActivity(intent);
                return;
            }
        } catch (Exception e) {}

        // Abrir no navegador
        context.startActivity(intent);
    }
}
