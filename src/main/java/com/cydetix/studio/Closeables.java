package com.cydetix.studio;

import java.io.Closeable;

public final class Closeables {
    /** Closes after thrown ended the work, so a failure to close is kept on it, not lost. */
    public static void closeWith(Closeable closeable, Throwable thrown) {
        try {
            closeable.close();
        } catch (Throwable e) {
            thrown.addSuppressed(e);
        }
    }
}
