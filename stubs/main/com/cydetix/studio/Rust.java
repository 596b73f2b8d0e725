package com.cydetix.studio;

import android.util.Log;

/**
 * Stand-in for the app's native Rust library, which receives the page's messages: it logs each
 * one with the webview's id and the page's URL, so a run shows what reached the native side.
 */
public final class Rust {
    public static void ipc(String webViewId, String url, String message) {
        Log.i("Rust", "ipc from " + webViewId + " at " + url + ": " + message);
    }
}
