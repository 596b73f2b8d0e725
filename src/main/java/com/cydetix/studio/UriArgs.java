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

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }
}
