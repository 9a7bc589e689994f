/*
 * Declares the contract for an authentication-input panel built on RelativeLayout, with no
 * behaviour of its own. A host configures it through setAuthInputInitData and setRemoteDeviceName,
 * and registers listeners. It then drives the panel's visible state through reset, onLoading and
 * onError. Entered input comes back as a String through IAuthInputCompleteListener, and a
 * user-initiated close comes back through IAuthInputCloseListener.
 */
package com.xiaomi.trustservice.lockscreenui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbstractAuthInputView extends RelativeLayout {
    public AbstractAuthInputView(Context context) {
        super(context);
    }

    public AbstractAuthInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractAuthInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface IAuthInputCompleteListener {
        void onInputComplete(String auth);
    }

    public interface IAuthInputCloseListener {
        void onCloseManually();
    }

    public abstract void reset();

    public abstract void onLoading();

    public abstract void onError();

    public abstract void setAuthInputCompleteListener(IAuthInputCompleteListener listener);

    public abstract void setAuthInputCloseListener(IAuthInputCloseListener listener);

    /**
     * Receives the input mode to show and a failure count, both supplied by the caller.
     */
    public abstract void setAuthInputInitData(AuthInputType mAuthInputType, int failedTimesSinceUnlock);

    public abstract void setRemoteDeviceName(String remoteDeviceName);
}
