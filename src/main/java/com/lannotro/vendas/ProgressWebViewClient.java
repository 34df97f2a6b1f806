/*
 * WebView client that toggles a progress bar with page loading: it becomes visible when a page
 * starts and goes away when it finishes.
 */
package com.lannotro.vendas;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class ProgressWebViewClient extends WebViewClient {

    public final ProgressBar progressBar;

    public ProgressWebViewClient(ProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE removes the bar from layout as well as hiding it, so the page can use that space.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The base behaviour runs first, then the bar is shown again for each new page load.
        progressBar.setVisibility(View.VISIBLE);
    }
}
