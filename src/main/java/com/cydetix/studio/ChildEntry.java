package com.cydetix.studio;

import app.tauri.plugin.JSObject;

public final class ChildEntry {
    /** The provider's document id, kept beside the JSON that the page gets. */
    public final String id;
    public final JSObject json;

    public ChildEntry(String id, JSObject json) {
        this.id = id;
        this.json = json;
    }
}
