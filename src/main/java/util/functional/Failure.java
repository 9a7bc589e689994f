/*
 * Wraps a Throwable as a serializable value. Two Failures are equal when their causes are equal,
 * with null-tolerant comparison through Objects.equals; hashing uses the cause's hash, and
 * toString prints Failure(cause).
 */
package util.functional;

import java.io.Serializable;
import java.util.Objects;

public final class Failure implements Serializable {
    public final Throwable cause;

    public Failure(final Throwable cause) {
        this.cause = cause;
    }

    public final boolean equals(final Object other) {
        return other instanceof Failure ? Objects.equals(cause, ((Failure) other).cause) : false;
    }

    public final int hashCode() {
        return cause.hashCode();
    }

    public final String toString() {
        return "Failure(" + cause + ")";
    }
}
