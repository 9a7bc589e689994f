/*
 * Transition listener that manages a clone view held in a scene root's overlay. Pausing removes
 * the clone. Resuming puts it back, or, if it is still attached, cancels the whole transition.
 * Ending removes it, clears the view's saved-overlay tag and unregisters the listener.
 */
package transition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayListener extends TransitionListener {
    public final ViewGroup sceneRoot;
    public final Fade transitionSet;
    public final View clone;
    public final View view;
    public OverlayListener(Fade transitionSet, ViewGroup viewGroup, View view, View view2) {
        this.transitionSet = transitionSet;
        this.sceneRoot = viewGroup;
        this.clone = view;
        this.view = view2;
    }
    @Override
    public final void onTransitionEnd(Transition transition) {
        this.view.setTag(ResourceIds.save_overlay_view, null);
        this.sceneRoot.getOverlay().remove(this.clone);
        // Removing itself keeps the transition from calling this listener again.
        transition.removeListener(this);
    }
    @Override
    public final void onTransitionPause() {
        this.sceneRoot.getOverlay().remove(this.clone);
    }
    @Override
    public final void onTransitionResume() {
        View view = this.clone;
        if (view.getParent() == null) {
            this.sceneRoot.getOverlay().add(view);
        } else {
            // cancel the running animators, then tell the listeners
            Transition transition = this.transitionSet;
            ArrayList currentAnimators = transition.currentAnimators;
            // Going from the end keeps the indices valid if a cancel takes its animator out of the
            // list.
            for (int i = currentAnimators.size() - 1; i >= 0; i--) {
                ((Animator) currentAnimators.get(i)).cancel();
            }
            ArrayList listeners = transition.listeners;
            if (listeners != null && listeners.size() > 0) {
                // A copy is iterated so that listeners which remove themselves during
                // onTransitionCancel do not disturb the loop.
                ArrayList list = (ArrayList) transition.listeners.clone();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ((TransitionCallback) list.get(i)).onTransitionCancel();
                }
            }
        }
    }
}
