/*
 * Holds two objects as an immutable pair, with null-tolerant value equality, a hash consistent
 * with it, and a (first, second) string form.
 */
package util.functional;

import java.io.Serializable;
import java.util.Objects;

public final class Pair2 implements Serializable {
    public final Object first;
    public final Object second;

    public Pair2(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Pair2)) {
            return false;

        } else {
            final Pair2 pair = (Pair2) object;
            return Objects.equals(first, pair.first)
                && Objects.equals(second, pair.second);
        }
    }

    public final int hashCode() {
        Object first = this.first;
        // A null member hashes as 0; for example, a first member hashing to 2 and a second hashing
        // to 5 give 2*31+5 = 67.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return result + (second == null ? 0 : second.hashCode());
    }

    public final String toString() {
        return "(" + first + ", " + second + ")";
    }
}
