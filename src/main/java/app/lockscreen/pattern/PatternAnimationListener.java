/*
 * Moves one pattern cell's drawn position along a straight line as a ValueAnimator runs. Each
 * frame blends the stored start and end coordinates by the animated fraction and writes the result
 * into the shared CellAnimationState. It then invalidates the view so the next draw reads the new
 * x and y.
 */
package app.lockscreen.pattern;

import android.animation.ValueAnimator;

import com.xiaomi.trustservice.lockscreenui.gesture.MiuiLockPatternView;

public final class PatternAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MiuiLockPatternView view;
    public final CellAnimationState state;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public PatternAnimationListener(MiuiLockPatternView miuiLockPatternView, CellAnimationState cellAnimationState, float startX, float endX, float startY, float endY) {
        this.view = miuiLockPatternView;
        this.state = cellAnimationState;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = MiuiLockPatternView.INIT_MARKER;
        MiuiLockPatternView miuiLockPatternView = this.view;
        miuiLockPatternView.getClass();
        // The animator must produce Float values, because this value is used directly as the
        // interpolation weight t.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float remaining = 1.0f - floatValue;
        // Linear interpolation start*(1-t) + end*t; for example, startX 100, endX 300 and t 0.25
        // give 75 + 75 = 150.
        float x = (this.startX * remaining) + (this.endX * floatValue);
        CellAnimationState cellAnimationState = this.state;
        cellAnimationState.x = x;
        cellAnimationState.y = (remaining * this.startY) + (floatValue * this.endY);
        miuiLockPatternView.invalidate();
    }
}
