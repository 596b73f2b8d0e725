package com.cydetix.studio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RustWebViewClient extends WebViewClient {
    /** URL of the page being loaded, sent with each of its messages. */
    public String currentUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.currentUrl = url;
    }
}
