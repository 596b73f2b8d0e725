package unnamed;

import java.util.Objects;

public final class Strings {
    /** Null-safe: the provider may leave a column null. */
    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
