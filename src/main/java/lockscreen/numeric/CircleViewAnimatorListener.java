package lockscreen.numeric;

import android.animation.ValueAnimator;

import com.xiaomi.trustservice.lockscreenui.numeric.CircleView;

/**
 * Mode picks the field driven. 0 and 2 scale the radius from a Float fraction, 1 sets baseColor
 * and any other mode sets highlightColor from an Integer. A wrong value type throws
 * ClassCastException.
 */
public final class CircleViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mMode;
    public final CircleView mCircleView;

    public CircleViewAnimatorListener(CircleView circleView, int i) {
        this.mMode = i;
        this.mCircleView = circleView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mMode) {
            case 0:
                CircleView circleView = this.mCircleView;
                // A fraction of 0.5 with radius 40 gives currentRadius 20, and invalidate redraws with
                // it.
                circleView.currentRadius = ((Float) valueAnimator.getAnimatedValue()).floatValue() * circleView.radius;
                circleView.invalidate();
                return;
            case 1:
                CircleView fillView = this.mCircleView;
                fillView.baseColor = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                fillView.invalidate();
                return;
            case 2:
                CircleView radiusView = this.mCircleView;
                radiusView.currentRadius = ((Float) valueAnimator.getAnimatedValue()).floatValue() * radiusView.radius;
                radiusView.invalidate();
                return;
            default:
                CircleView strokeView = this.mCircleView;
                strokeView.highlightColor = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                strokeView.invalidate();
                return;
        }
    }
}
