package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import app.checkbox.StateEntry;
import app.color.ColorTargetGroup;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.xiaomi.trustservice.lockscreenui.numeric.CircleView;

import drawable.DrawableCompat;

import lockscreen.numeric.DotView;

import transition.Transition;

import java.util.ArrayList;

/**
 * flag selects both the callback behaviour and the type the target is cast to.
 */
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
            // Resets the same two fields as case 6 of onAnimationEnd, so a canceled animation
            // leaves the same state as a completed one.
            case 6: {
                ActionBarOverlayLayout barArg = (ActionBarOverlayLayout) this.target;
                barArg.w = null;
                barArg.k = false;
                break;
            }
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        switch (this.flag) {
            case 0: {
                DropdownEndIconDelegate dropdown = (DropdownEndIconDelegate) this.target;
                // The icon state is refreshed between the fade-out that just ended and the fade-in
                // started next.
                dropdown.refreshIconState();
                dropdown.fadeInAnim.start();
                break;

            }
            case 1: {
                super.onAnimationEnd(anim);
                CircleView circleView = (CircleView) this.target;
                // Clears animating and redraws after the adapter's own end handling.
                circleView.animating = false;
                circleView.invalidate();
                break;

            }
            case 3: {
                Transition transition = (Transition) this.target;
                transition.end();
                // Removes itself once the transition ends, so it does not fire again if the
                // animator is reused.
                anim.removeListener(this);
                break;
            }
            case 4: {
                ColorTargetGroup group = (ColorTargetGroup) this.target;
                // Iterates over a copy, so changes to group.entries during the callback do not
                // disturb the loop. Each entry whose tint list is non-null is applied to the group
                // in turn, so the last one applies.
                ArrayList<StateEntry> list = new ArrayList<StateEntry>(group.entries);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    StateEntry entry = list.get(i);
                    ColorStateList tintList = entry.checkBox.o;
                    if (tintList != null) {
                        DrawableCompat.setTintList(group, tintList);
                    }
                }
                break;
            }
            case 5: {
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.target;
                behavior.h = null;
                break;
            }
            case 6: {
                ActionBarOverlayLayout self = (ActionBarOverlayLayout) this.target;
                self.w = null;
                self.k = false;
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
                onAnimationEnd(anim);
                DotView dotView = (DotView) this.target;
                // postInvalidate is used for the redraw that shows the cleared dot.
                dotView.filled = false;
                dotView.postInvalidate();

                break;
            }
            case 4: {
                ColorTargetGroup group = (ColorTargetGroup) this.target;
                // At start the group gets one color from each entry's tint list, taken for host.s
                // with the list's default as fallback. At end the whole tint list is applied
                // instead.
                ArrayList<StateEntry> list = new ArrayList<StateEntry>(group.entries);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    StateEntry entry = list.get(i);
                    com.google.android.material.checkbox.b host = entry.checkBox;
                    ColorStateList cs = host.o;
                    if (cs != null) {
                        DrawableCompat.setTint(group, cs.getColorForState(host.s, cs.getDefaultColor()));
                    }
                }
                break;
            }
            default:
                super.onAnimationStart(anim);
                break;
        }
    }
}
