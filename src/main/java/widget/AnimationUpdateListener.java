/*
 * Feeds each frame's animated float into both scale axes of the preview TextView held by a
 * KeyboardComponentView, so the bubble grows and shrinks evenly.
 */
package widget;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.xiaomi.trustservice.lockscreenui.keypad.KeyboardComponentView;

/**
 * kind 1: scales the key preview bubble of a KeyboardComponentView with the animated value (0 to 1
 * on show, 1 to 0 on hide) around the pivot animatePreview set.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values and target must be a KeyboardComponentView, or
        // these casts throw ClassCastException on the first frame.
        float value = (Float) animation.getAnimatedValue();
        TextView previewText = ((KeyboardComponentView) target).previewText;
        previewText.setScaleX(value);
        previewText.setScaleY(value);
    }
}
