/*
 * Nests a Companion class with a static joinPath helper that takes path segments and returns early
 * when none are given.
 */
package com.cydetix.studio;

import android.text.TextUtils;

public final class Logger {
     public static final class Companion {

         public static void joinPath(String... paths) {
            int len = paths.length;
            if (len == 0) {
                return;
            }
            TextUtils.join("/", paths);
        }
     }
}
