/*
 * Shared bind state. Callers hold the lock while they read or change bound, and wait on the
 * condition, which is made from that same lock, until a bind signals it.
 */
package sync;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State of one service bind: the lock guarding it, the condition a bind signals, and whether a
 * bind is under way.
 */
public final class ConnectionState {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public boolean bound;
}
