/*
 * Animation update listener with two roles, fixed by the constructor used. Flag 0 fades a
 * DropdownEndIconDelegate's end icon, and flag 1 redraws around a MultiRoleHolder's view on each
 * frame.
 */
package app.ui.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;

import app.locale.ViewPayload;

import com.xiaomi.continuity.netbus.MultiRoleHolder;

public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int flag;
    public final Object owner;

    public ValueUpdateListener(DropdownEndIconDelegate duration) {
        super();
        this.flag = 0;
        this.owner = duration;
    }

    public ValueUpdateListener(MultiRoleHolder multi, View duration) {
        super();
        this.flag = 1;
        this.owner = multi;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.flag) {
            case 0: {
                DropdownEndIconDelegate field = (DropdownEndIconDelegate) this.owner;
                // The animator must produce Float values. Each frame's value becomes the icon
                // alpha, for example 0.5 halfway through a 0-to-1 animation with a linear
                // interpolator.
                float alphaFraction = (Float) animation.getAnimatedValue();
                field.endIconView.setAlpha(alphaFraction);
                break;
            }
            default: {
                MultiRoleHolder multiHolder = (MultiRoleHolder) this.owner;
                ViewPayload payload = (ViewPayload) multiHolder.payload;
                View wrapper = payload.view;
                // Invalidates the view's parent rather than the view, so the area the view covers
                // in the parent is redrawn.
                ViewParent parent = wrapper.getParent();
                View target = (View)parent;
                target.invalidate();
                break;
            }
        }

    }
}
