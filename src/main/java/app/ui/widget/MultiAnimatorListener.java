/*
 * Animator listener whose behaviour is picked by flag, with the target cast to the view type that
 * flag expects. Flag 1 clears a CircleView's highlight when its animation ends. Flag 2 clears a
 * DotView's fill as soon as its animation starts. Other flags fall through to the adapter's no-op
 * methods.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.xiaomi.trustservice.lockscreenui.numeric.CircleView;

import lockscreen.numeric.DotView;

public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    public final int flag;
    public final Object target;


    public MultiAnimatorListener(int flag, Object target) {
        super();
        this.flag = flag;
        this.target = target;

    }


    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.flag) {
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        switch (this.flag) {
            case 1: {
                super.onAnimationEnd(anim);
                CircleView circleView = (CircleView) this.target;
                // Clears highlighted and redraws after the adapter's own end handling.
                circleView.highlighted = false;
                circleView.invalidate();
                break;

            }
            default:
                super.onAnimationEnd(anim);
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator anim) {
        switch (this.flag) {
            case 2: {
                // With flag 2 this call reaches the default branch of onAnimationEnd, so it only
                // runs the adapter's end method.
                onAnimationEnd(anim);
                DotView dotView = (DotView) this.target;
                dotView.filled = false;
                // postInvalidate schedules the redraw through the view's message queue, so it can
                // be called off the UI thread.
                dotView.postInvalidate();

                break;
            }
            default:
                super.onAnimationStart(anim);
                break;
        }
    }
}
