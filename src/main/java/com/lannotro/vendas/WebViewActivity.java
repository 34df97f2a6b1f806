/*
 * In-app browser that loads the address passed in the intent extra "URL" into a WebView. The
 * progress bar goes to the PageLoadClient.
 */
package com.lannotro.vendas;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.ui4.PageLoadClient;

public class WebViewActivity extends VMAppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle bundle = getIntent().getExtras();
        // Without extras or without the key, url keeps this default and is loaded as is.
        String url = "";
        if(bundle != null) {
            if(bundle.containsKey("URL")) {
                // The default argument also covers a key that is present but mapped to null.
                url = bundle.getString("URL", "");
            }
        }

        WebView view = (WebView)findViewById(R.id.webView);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        PageLoadClient webViewPageLoadClient = new PageLoadClient(progressBar, 3);
        view.setWebViewClient(webViewPageLoadClient);
        view.loadUrl(url);
    }
}
