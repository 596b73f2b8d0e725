/*
 * Checks that a message posted by the page through window.ipc reaches the native side stamped with
 * the webview's id and the page URL, which the client records when the page starts loading. The
 * Rust stub logs what it receives, so the logs are the evidence.
 */
package com.cydetix.studio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public final class IpcTest {
    @Test
    public void thePagesMessagesReachTheNativeSideWithItsIdAndUrl() {
        RustWebView view = new RustWebView(RuntimeEnvironment.getApplication(), "main");
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://tauri.localhost/", null);
        Ipc ipc = (Ipc) shadowOf(view).getJavascriptInterface("ipc");
        ipc.postMessage("{\"cmd\":\"ping\"}");
        // A null message must produce no log line, which is why exactly one entry is expected.
        ipc.postMessage(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Rust");
        assertEquals(1, logs.size());
        assertEquals("ipc from main at https://tauri.localhost/: {\"cmd\":\"ping\"}", logs.get(0).msg);
    }
}
