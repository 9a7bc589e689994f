/*
 * Stateless string helpers. ordinal does not check its input, so 0 gives -1.
 */
package util;

/** String and enum-index helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Zero-based index of a one-based type number: 1 gives 0, 4 gives 3. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
