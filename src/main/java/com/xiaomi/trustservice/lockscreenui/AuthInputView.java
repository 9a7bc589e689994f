/*
 * Inflates auth_input_view into itself and shows one AuthLayout child at a time. showInput hides
 * and resets the view shown before, then picks a child from the value StringUtils.ordinal returns
 * for authType. It then resets that child, makes it visible and gives it the timeout and wrapped
 * listeners. currentView is the state shared with setRemoteDeviceName, which forwards to whichever
 * child is current.
 */
package com.xiaomi.trustservice.lockscreenui;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import app.lockscreen.AuthLayout;
import app.lockscreen.LockScreenHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;

import util.StringUtils;

public class AuthInputView extends RelativeLayout {

    /**
     * Null until a child is first found; after that it keeps the last chosen child.
     */
    public AuthLayout currentView;

    public AuthInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(LayoutResources.auth_input_view, this, true);
    }

    public final void showInput(
            final int authType, final int timeout, final IAuthInputCloseListener authInputCloseListener) {
        if (currentView != null) {
            currentView.reset();
            currentView.setVisibility(GONE);
        }

        // Ordinals 0 to 3 select the numeric, gesture, keypad and error layouts. For any other
        // ordinal no case assigns, so the child hidden above is reset and shown again, and only a
        // never-set currentView reaches the early return.
        switch (StringUtils.ordinal(authType)) {
            case 0:
                currentView = (AuthLayout) findViewById(IdResources.numeric_view);
                break;
            case 1:
                currentView = (AuthLayout) findViewById(IdResources.gesture_view);
                break;
            case 2:
                currentView = (AuthLayout) findViewById(IdResources.keypad_view);
                break;
            case 3:
                currentView = (AuthLayout) findViewById(IdResources.error_view);
                break;
        }

        if (currentView == null) {
            return;
        }

        currentView.reset();
        currentView.setVisibility(VISIBLE);

        // The timeout goes to the child's setProgress; for ErrorTipView this starts its per-second
        // countdown.
        currentView.setProgress(timeout);
        // The close listener is wrapped in a LockScreenHelper, and the completion adapter also
        // receives this view and authType.
        currentView.setAuthInputCloseListener(
                new LockScreenHelper(
                        0, authInputCloseListener));
        currentView.setAuthInputCompleteListener(
                new auth.AuthInputCompleteAdapter(this, authType, authInputCloseListener));
    }

    public void setRemoteDeviceName(final String deviceName) {
        // Does nothing until showInput has chosen a child.
        if (currentView != null) currentView.setRemoteDeviceName(deviceName);
    }
}
