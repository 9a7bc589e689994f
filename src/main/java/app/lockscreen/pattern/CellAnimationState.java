package app.lockscreen.pattern;

import android.animation.AnimatorSet;

/**
 * Animated values of a single pattern cell.
 */
public final class CellAnimationState {
    public float progress;

    /**
     * x and y are always written together by PatternAnimationListener.
     */
    public float x;

    public float y;

    public AnimatorSet animatorSet;
}
