package app.tauri.plugin;

import java.io.IOException;

/**
 * Stand-in for Tauri's Android runtime: one call from the page, with its raw JSON arguments. The
 * plugin answers it once, resolving (with or without data) or rejecting; the host reads the
 * answer back.
 */
public final class Invoke {
    /** The raw JSON arguments. */
    public final String c;
    public final ArgsMapper d = new ArgsMapper();
    private boolean answered;
    private JSObject data;
    private String error;

    public Invoke(String args) {
        this.c = args;
    }

    /** Reads the arguments into an @InvokeArg class; unreadable arguments fail the command. */
    public final <T> T a(Class<T> cls) {
        try {
            return this.d.g(cls, this.c);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final void b(String message) {
        this.answered = true;
        this.error = message;
    }

    public final void c() {
        this.answered = true;
    }

    public final void d(JSObject data) {
        this.answered = true;
        this.data = data;
    }

    public final boolean isAnswered() {
        return this.answered;
    }

    /** Null when the call was rejected or resolved with nothing. */
    public final JSObject getData() {
        return this.data;
    }

    /** Null unless the call was rejected. */
    public final String getError() {
        return this.error;
    }
}
