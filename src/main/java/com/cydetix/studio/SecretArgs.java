package com.cydetix.studio;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class SecretArgs {
    /** value is read by secretSet alone; left unset it stores an empty string. */
    private String key;
    private String value;

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
