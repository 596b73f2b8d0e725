package com.cydetix.studio;

import java.util.Arrays;
import java.util.List;

/** A path below a tree, one name a part. */
public final class PathParts {
    public static List<String> toList(String[] parts) {
        return Arrays.asList(parts);
    }

    public static String join(String[] parts) {
        return String.join("/", parts);
    }

    /** All parts but the last, which names the file. */
    public static List<String> parents(String[] parts) {
        return Arrays.asList(parts).subList(0, parts.length - 1);
    }

    public static String last(String[] parts) {
        return parts[parts.length - 1];
    }
}
