/*
 * Fixed-capacity LIFO pool of reusable objects backed by an array. acquire pops the most recently
 * released item, release pushes while room remains, and releaseIfAbsent also rejects an object
 * already pooled.
 */
package util.pool;

public class ObjectPool {
    public final Object[] items;
    /**
     * Count of pooled items, which occupy items[0..size-1]; the slots at and above size are null.
     */
    public int size;

    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxPoolSize];
    }

    public ObjectPool() {
        this.items = new Object[256];
    }

    /**
     * Returns null when the pool is empty. For example, after releasing a then b, acquire returns
     * b.
     */
    public Object acquire() {
        if (this.size <= 0) {
            return null;
        }
        int current = this.size - 1;
        Object item = this.items[current];
        this.items[current] = null;
        this.size = current;
        return item;
    }

    /**
     * When the pool is full the item is silently dropped, and duplicates are not checked.
     */
    public void release(Object item) {
        int current = this.size;
        if (current < this.items.length) {
            this.items[current] = item;
            this.size = current + 1;
        }
    }

    /**
     * Scans the pooled items by identity and throws IllegalStateException on a repeat; returns
     * false when the pool is full.
     */
    public boolean releaseIfAbsent(Object obj) {
        int i;
        for (i = 0; i < this.size; i++) {
            if (this.items[i] == obj) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        i = this.size;
        if (i < this.items.length) {
            this.items[i] = obj;
            this.size = i + 1;
            return true;
        }
        return false;
    }
}
