/*
 * An ObjectPool with capacity 12 whose three operations each run while holding one shared lock
 * object. Concurrent acquire and release calls therefore update size and the array one at a time.
 */
package util.pool;

public final class SynchronizedObjectPool extends ObjectPool {
    public final Object lock = new Object();

    public SynchronizedObjectPool() {
        super(12);
    }

    @Override
    public Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }

    @Override
    public void release(Object obj) {
        synchronized (this.lock) {
            super.release(obj);
        }
    }

    @Override
    public boolean releaseIfAbsent(Object obj) {
        boolean releaseIfAbsent;
        synchronized (this.lock) {
            releaseIfAbsent = super.releaseIfAbsent(obj);
        }
        return releaseIfAbsent;
    }
}
