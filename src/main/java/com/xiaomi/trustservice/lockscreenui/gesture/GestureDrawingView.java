/*
 * Shows a lock pattern input screen. The constructor inflates a layout into this view, finds the
 * pattern view, two text views and an exit button, and attaches listeners to the pattern view and
 * the button. Touches on this view are shifted into the pattern view's coordinates and forwarded
 * to it. A handled touch is recorded as a timestamp only when more than 6.9 seconds have passed
 * since the last one. showMessage and setRemoteDeviceName both write messageView, so whichever
 * runs last wins.
 */
package com.xiaomi.trustservice.lockscreenui.gesture;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;
import app.lockscreen.AuthLayout;
import app.lockscreen.pattern.ActionRunnable;
import app.lockscreen.pattern.PatternDisplayMode;
import app.ui.widget.ExitButtonClickListener;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.continuity.netbus.MultiRoleHolder;
import com.xiaomi.trustservice.AnimResourceIds;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;
import com.xiaomi.trustservice.StringResources;

public class GestureDrawingView extends AuthLayout {
    private static final String TAG = "MiTrustService/GestureDrawingView";
    private static final long USER_INTERACTION_HOLD_DELAY = 6900;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView exitButton;
    public final MiuiLockPatternView lockPatternView;
    public final Rect scratchRect;
    /**
     * Starts at -7000 so the first handled touch always passes the 6900 ms check, because
     * elapsedRealtime plus 7000 exceeds 6900 for any non-negative clock value.
     */
    public long lastInteractionTime = -7000L;
    public IAuthInputCompleteListener completeListener;
    public IAuthInputCloseListener closeListener;
    public final ActionRunnable resetRunnable = new ActionRunnable(0, this);

    public GestureDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        scratchRect = new Rect();
        new Handler(Looper.getMainLooper());
        // Inflating with attachToRoot true adds the layout's children to this view, and the
        // findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(LayoutResources.gesture_draw_view, this, true);
        lockPatternView = findViewById(IdResources.lockPatternView);
        titleView = findViewById(IdResources.keyguard_message_title2);
        messageView = findViewById(IdResources.keyguard_message_title);
        exitButton = findViewById(IdResources.gesture_button_exit);
        lockPatternView.setOnPatternListener(new MultiRoleHolder(4, this));
        exitButton.setOnClickListener(new ExitButtonClickListener(4, this));
    }

    @Override
    public final void show() {
        // FLAG_IGNORE_VIEW_SETTING makes the vibration fire even when haptic feedback is disabled
        // on this view.
        performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
        // Posted to the pattern view's queue, so resetRunnable runs about 2000 ms later and the
        // Wrong mode stays visible until then.
        lockPatternView.postDelayed(resetRunnable, 2000);
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void reset() {
        lockPatternView.clearPattern();
    }

    @Override
    public final void setProgress(int progress) {
    }

    @Override
    public final void showMessage(String message, String hint) {
        titleView.setText(message);
        messageView.setText(hint);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean flag = super.onTouchEvent(motionEvent);
        long realtime = SystemClock.elapsedRealtime() - lastInteractionTime;
        // Example: if the recorded time is 10000, an event at 15000 gives 5000 and is skipped,
        // while an event at 17000 gives 7000 and becomes the new recorded time.
        if(flag && realtime > GestureDrawingView.USER_INTERACTION_HOLD_DELAY) {
            lastInteractionTime = SystemClock.elapsedRealtime();
        }
        // Forward the event to the pattern view in its own coordinates, then restore the original location
        scratchRect.set(0, 0, 0, 0);
        // Starting from an empty rect, the conversion leaves only the offset from this view's
        // origin to the pattern view's origin.
        offsetRectIntoDescendantCoords(lockPatternView, scratchRect);
        motionEvent.offsetLocation(scratchRect.left, scratchRect.top);
        // dispatchTouchEvent sits to the left of || so the pattern view receives every event, even
        // when this view has already handled it.
        boolean handled = lockPatternView.dispatchTouchEvent(motionEvent) || flag;
        motionEvent.offsetLocation(-scratchRect.left, -scratchRect.top);
        return handled;
    }

    @Override
    public void setAuthInputCloseListener(IAuthInputCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void setAuthInputCompleteListener(IAuthInputCompleteListener listener) {
        completeListener = listener;
    }

    @Override
    public void setRemoteDeviceName(String remoteDeviceName) {
        Log.i(TAG, "GestureDrawingView setRemoteDeviceName remoteDeviceName: " + remoteDeviceName);
        // Overwrites any hint that showMessage put in the same view.
        messageView.setText(getResources().getString(StringResources.keyboard_title, remoteDeviceName));
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // The controller is rebuilt on every visibility change and set on the pattern container,
        // so the animation plays the next time that container lays out its children.
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), AnimResourceIds.upward_layout_main);
        animationController.setDelay((float) 0.1);
        animationController.setOrder(0);
        ((LinearLayout) findViewById(IdResources.keyguard_pattern_view)).setLayoutAnimation(animationController);
    }
}
