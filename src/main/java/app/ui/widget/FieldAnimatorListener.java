/*
 * Animator listener for ClearTextEndIconDelegate, chosen by flag. Flag 0 marks the end icon shown
 * when its animation starts, and flag 1 marks it not shown when its animation ends.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FieldAnimatorListener extends AnimatorListenerAdapter {
    public final ClearTextEndIconDelegate owner;
    public final int flag;

    public FieldAnimatorListener(ClearTextEndIconDelegate owner, int flag) {
        super();
        this.flag = flag;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (this.flag) {
            // ValueAnimator.cancel also calls onAnimationEnd, so a cancelled fade-out still clears
            // the shown flag.
            case 1:
                this.owner.endLayout.setEndIconShown(false);
                break;
            default:
                super.onAnimationEnd(animation);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.flag) {
            case 0:
                this.owner.endLayout.setEndIconShown(true);
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
