package app.ui.widget;

import app.accessibility.FailureCallback;

import com.xiaomi.continuity.networking.QuickAuthEventHandler;

/**
 * The target must be a QuickAuthEventHandler. It is cast on every failure, and each failure goes
 * to handleException.
 */
public final class ErrorCallback implements FailureCallback {
    public final Object target;

    public ErrorCallback( Object target) {
        super();
        this.target = target;
    }

    
    public void onFailure(Exception exception) {
        ((QuickAuthEventHandler)this.target).handleException(exception);
    }
}
