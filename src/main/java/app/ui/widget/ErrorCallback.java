package app.ui.widget;

import app.accessibility.FailureCallback;

import com.xiaomi.continuity.networking.RemoteServiceConnector;

/**
 * The target must be a RemoteServiceConnector. It is cast on every failure, and each failure goes
 * to handleException.
 */
public final class ErrorCallback implements FailureCallback {
    public final Object target;

    public ErrorCallback( Object target) {
        super();
        this.target = target;
    }

    
    public void onFailure(Exception exception) {
        ((RemoteServiceConnector)this.target).handleException(exception);
    }
}
