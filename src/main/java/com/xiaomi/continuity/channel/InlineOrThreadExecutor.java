/*
 * Runs each task on the calling thread when mode is 0, and on a newly started thread for any other
 * mode.
 */
package com.xiaomi.continuity.channel;

import java.util.concurrent.Executor;

public final class InlineOrThreadExecutor implements Executor {
    public final int mode;
    public InlineOrThreadExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                // Null runnables are skipped inline. On the thread path, a null runnable starts a
                // thread that does nothing.
                if (runnable != null) {
                    runnable.run();
                }
                break;
            default:
                (new Thread(runnable)).start();
        }
    }
}
