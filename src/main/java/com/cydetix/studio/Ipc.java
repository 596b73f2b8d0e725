/*
 * Exposes postMessage to page JavaScript and forwards each non-null message to Rust.ipc, along
 * with the webview's id and the client's current URL.
 */
package com.cydetix.studio;

import android.webkit.JavascriptInterface;

public final class Ipc {
    public final RustWebView webView;
    public final RustWebViewClient client;

    public Ipc(RustWebView webView, RustWebViewClient client) {
        this.webView = webView;
        this.client = client;
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        if (message != null) {
            Rust.ipc(this.webView.getWebViewId(), this.client.currentUrl, message);
        }
    }
}
