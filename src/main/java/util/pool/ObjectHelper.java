/*
 * Static equality and hash helpers that forward to java.util.Objects, so null arguments are
 * accepted.
 */
package util.pool;

import java.util.Objects;

public abstract class ObjectHelper {

    public static boolean equal(final Object a, final Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(final Object... values) {
        return Objects.hash(values);
    }
}
