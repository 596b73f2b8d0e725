package com.cydetix.studio;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class TreeArgs {
    /**
     * rel is the path below the tree, one name a part; left unset it is the tree root. create
     * makes what is missing on the way.
     */
    private String tree;
    private String[] rel = new String[0];
    private boolean create;

    public final boolean getCreate() {
        return this.create;
    }

    public final String[] getRel() {
        return this.rel;
    }

    public final String getTree() {
        return this.tree;
    }

    public final void setCreate(boolean create) {
        this.create = create;
    }

    public final void setRel(String[] rel) {
        this.rel = rel;
    }

    public final void setTree(String tree) {
        this.tree = tree;
    }
}
