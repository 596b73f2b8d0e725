/*
 * Holds the arguments for createDocument, read from the invoke payload; a missing name or mimeType
 * keeps the defaults "Untitled" and application/octet-stream.
 */
package com.cydetix.studio;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class CreateArgs {
    private String name = "Untitled";
    private String mimeType = "application/octet-stream";

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getName() {
        return this.name;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
