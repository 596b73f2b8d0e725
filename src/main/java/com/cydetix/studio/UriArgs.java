package com.cydetix.studio;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class UriArgs {
    /** mode is read by openFd alone; left unset it opens read-only. */
    private String uri;
    private String mode;

    public final String getMode() {
        return this.mode;
    }

    public final String getUri() {
        return this.uri;
    }

    public final void setMode(String str) {
        this.mode = str;
    }

    public final void setUri(String str) {
        this.uri = str;
    }
}
