package com.cydetix.studio;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class OpenArgs {
    /** Left unset, the picker takes one document. */
    private boolean multiple;

    public final boolean getMultiple() {
        return this.multiple;
    }

    public final void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
}
