package com.cydetix.studio;

import android.content.Context;
import android.webkit.WebView;

public final class RustWebView extends WebView {
    /** The webview's id on the native side; View.getId is taken by the int view id. */
    private final String id;

    public RustWebView(Context context, String id) {
        super(context);
        this.id = id;
        RustWebViewClient client = new RustWebViewClient();
        setWebViewClient(client);
        getSettings().setJavaScriptEnabled(true);
        // The page posts its messages to window.ipc; the client gives Ipc the page's URL.
        addJavascriptInterface(new Ipc(this, client), "ipc");
    }

    public final String getWebViewId() {
        return this.id;
    }
}
