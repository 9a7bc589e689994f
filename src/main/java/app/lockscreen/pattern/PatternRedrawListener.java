/*
 * Animator listener that redraws the pattern view on every animation frame. The one-argument
 * constructor selects kind 0, which only invalidates the view. The two-argument constructor
 * selects kind 1, which also reads the animated value as a Float before invalidating, so its
 * animator must produce Float values.
 */
package app.lockscreen.pattern;

import android.animation.ValueAnimator;
import android.view.View;

import com.xiaomi.trustservice.lockscreenui.gesture.MiuiLockPatternView;

public final class PatternRedrawListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final MiuiLockPatternView view;

    public PatternRedrawListener(MiuiLockPatternView view) {
        kind = 0;
        this.view = view;
    }

    /**
     * The CellAnimationState argument is not stored; only the view and the kind are kept.
     */
    public PatternRedrawListener(MiuiLockPatternView miuiLockPatternView, CellAnimationState cellAnimationState) {
        kind = 1;
        this.view = miuiLockPatternView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.view;
        switch (kind) {
            case 0:
                int i = MiuiLockPatternView.INIT_MARKER;
                view.invalidate();
                return;
            default:
                i = MiuiLockPatternView.INIT_MARKER;
                view.getClass();
                ((Float) valueAnimator.getAnimatedValue()).floatValue();
                view.invalidate();
                return;
        }
    }
}
