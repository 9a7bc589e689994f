/*
 * Animator listener whose kind picks what each frame updates. Kind 0 writes the frame's Float
 * value into a CellAnimationState's progress and invalidates the pattern view so it redraws. Any
 * other kind moves a DotView vertically by another animator's current Float value times the dot's
 * scale. The view and target must have the types the kind expects, or the casts in
 * onAnimationUpdate throw.
 */
package app.lockscreen.pattern;

import android.animation.ValueAnimator;
import android.view.View;

import com.xiaomi.trustservice.lockscreenui.gesture.MiuiLockPatternView;

import lockscreen.numeric.DotView;

public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;
    public final Object target;

    public ValueUpdateListener(View view, Object target, int kind) {
        this.kind = kind;
        this.view = view;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0:
                int i = MiuiLockPatternView.INIT_MARKER;
                MiuiLockPatternView miuiLockPatternView = (MiuiLockPatternView) this.view;
                miuiLockPatternView.getClass();
                ((CellAnimationState) this.target).progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                miuiLockPatternView.invalidate();
                return;
            default:
                DotView dotView = (DotView) this.view;
                dotView.getClass();
                // This reads the target animator, not the one passed in; for example, a value of
                // 0.5 with scale 40 gives translationY 20.
                dotView.setTranslationY(((Float) ((ValueAnimator) this.target).getAnimatedValue()).floatValue() * dotView.scale);
                return;
        }
    }
}
