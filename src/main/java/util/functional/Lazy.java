/*
 * Computes a value from a Supplier on the first getValue and caches it. A volatile field gives a
 * lock-free fast path, and a lock on the instance itself guards a double-checked initialization. A
 * sentinel marks the not-yet-computed state, so a supplier returning null still counts as
 * initialized. toString never runs the supplier.
 */
package util.functional;

import java.io.Serializable;
import java.util.function.Supplier;

public final class Lazy implements Serializable {
    public volatile Object value;
    public Supplier initializer;
    public final Object lock;

    public Lazy(final Supplier initializer) {
        this.initializer = initializer;
        this.value = UninitializedValue.UNINITIALIZED_VALUE;
        this.lock = this;
    }

    public final Object getValue() {
        final Object current = this.value;
        final UninitializedValue uninitialized = UninitializedValue.UNINITIALIZED_VALUE;
        if (current != uninitialized) {
            return current;
        }
        Object result;
        // 双重检查，保证只初始化一次
        synchronized (lock) {
            // Re-read under the lock because another thread may have stored the value between the
            // unlocked check and taking the lock.
            result = this.value;
            if (result == uninitialized) {
                Supplier init = this.initializer;
                if (init == null) {
                    NullPointerException exception = new NullPointerException();
                    throw exception;
                }
                // If get throws, value stays uninitialized and the next call runs the
                // initializer again.
                result = init.get();
                this.value = result;
                // Dropping the supplier after success releases whatever it references; later calls
                // return through the fast path and never reach it.
                this.initializer = null;
            }
        }
        return result;
    }

    public final String toString() {
        return this.value != (Object) UninitializedValue.UNINITIALIZED_VALUE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
