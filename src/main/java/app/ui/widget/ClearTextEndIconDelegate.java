/*
 * Drives the animated clear-text end icon of a text field. The icon shows while the attached edit
 * text or the icon has focus and the text is non-empty, and hides otherwise. Text changes and
 * suffix visibility changes both lead into animateIcon, which plays either a scale-and-fade-in set
 * or a fade-out animator. Both animators are built in setUp, so setUp must run before anything
 * reaches animateIcon. The listeners set endLayout's shown flag when the fade-in starts and when
 * the fade-out ends.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import app.animation.Interpolators;
import app.motion.MotionUtils;
import app.resources.AttrIds;
import app.resources.DrawableIds;
import app.resources.StringIds;

public final class ClearTextEndIconDelegate extends ResourceIds {
    public AnimatorSet animatorSet;
    public EditText editText;
    public ValueAnimator animator;
    public final int fadeDuration;
    public final int scaleDuration;
    public final TimeInterpolator linearInterpolator;
    public final TimeInterpolator emphasizedInterpolator;
    public final ExitButtonClickListener endIconClickListener;
    public final ClearTextFocusListener focusChangeListener;


    public ClearTextEndIconDelegate(EndIconContainer container) {
        super(container);
        this.endIconClickListener = new ExitButtonClickListener(0, this);
        this.focusChangeListener = new ClearTextFocusListener(this, 0);
        this.fadeDuration = MotionUtils.resolveThemeDuration(container.getContext(), AttrIds.motionDurationShort3, 100);
        this.scaleDuration = MotionUtils.resolveThemeDuration(container.getContext(), AttrIds.motionDurationShort3, 150);
        this.linearInterpolator = MotionUtils.resolveThemeInterpolator(container.getContext(), AttrIds.motionEasingLinearInterpolator, Interpolators.LINEAR_INTERPOLATOR);
        this.emphasizedInterpolator = MotionUtils.resolveThemeInterpolator(container.getContext(), AttrIds.motionEasingEmphasizedInterpolator, Interpolators.FAST_OUT_SLOW_IN_INTERPOLATOR);
    }

    @Override
    public final void afterEditTextChanged() {
        // Text changes are handled only when no suffix text is set. With a suffix,
        // onSuffixVisibilityChanged drives the icon instead, so each state has one path into
        // animateIcon.
        if(this.endLayout.suffixText != null) {
            return;
        }

        this.animateIcon(this.shouldBeVisible());
    }

    @Override
    public final int getIconContentDescriptionResId() {
        return StringIds.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconDrawableResId() {
        return DrawableIds.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return this.endIconClickListener;
    }

    @Override
    public final View.OnFocusChangeListener getOnIconViewFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        this.editText = editText;
        // Sets the first visibility directly, with no animation. An empty or unfocused field
        // starts hidden.
        this.textInputLayout.setEndIconVisible(this.shouldBeVisible());
    }

    @Override
    public final void onSuffixVisibilityChanged(boolean visible) {
        if(this.endLayout.suffixText == null) {
            return;
        }

        this.animateIcon(visible);
    }

    @Override
    public final void setUp() {
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.8f, 1.0f);
        scaleAnim.setInterpolator(this.emphasizedInterpolator);
        scaleAnim.setDuration(this.scaleDuration);
        scaleAnim.addUpdateListener(new ClearTextAnimatorUpdateListener(this, 1));

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnim.setInterpolator(this.linearInterpolator);
        alphaAnim.setDuration(this.fadeDuration);
        alphaAnim.addUpdateListener(new ClearTextAnimatorUpdateListener(this, 0));

        this.animatorSet = new AnimatorSet();
        // Scale from 0.8 to 1 and alpha from 0 to 1 run at once. The fade-in listener marks the
        // icon shown when this set starts.
        this.animatorSet.playTogether(new Animator[]{scaleAnim, alphaAnim});
        this.animatorSet.addListener(new FieldAnimatorListener(this, 0));

        ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnim.setInterpolator(this.linearInterpolator);
        fadeOutAnim.setDuration(this.fadeDuration);
        fadeOutAnim.addUpdateListener(new ClearTextAnimatorUpdateListener(this, 0));
        this.animator = fadeOutAnim;
        // The fade-out listener marks the icon not shown when this animator ends, which also
        // happens when it is cancelled.
        this.animator.addListener(new FieldAnimatorListener(this, 1));
    }

    @Override
    public final void tearDown() {
        EditText editText = this.editText;
        if(editText != null) {
            // Posted to the edit text's queue rather than run now. Skipped when no edit text was
            // ever attached.
            editText.post(new TaskRunner(0,this));
        }
    }

    public final void animateIcon(boolean show) {
        // Read before any animator starts, so it tells whether the icon is already in the
        // requested state.
        boolean matches = this.endLayout.isEndIconShown() == show;
        // A show request while the fade-in set is running does nothing, so the set is not
        // restarted.
        if(show && !this.animatorSet.isRunning()) {
            // Cancelling the fade-out fires its end listener (shown false), then starting the set
            // fires its start listener (shown true). If the icon was already shown, end() jumps
            // straight to scale 1 and alpha 1.
            this.animator.cancel();
            this.animatorSet.start();
            if(matches) {
                this.animatorSet.end();
            }
        }
        else if(!show) {
            this.animatorSet.cancel();
            this.animator.start();
            // Already hidden: the fade-out is ended at once, so alpha snaps to 0 with no visible
            // fade.
            if(matches) {
                this.animator.end();
            }
        }
    }

    public final boolean shouldBeVisible() {
        EditText editText = this.editText;
        // True only with an edit text attached, focus on it or on the end icon, and at least one
        // character. A focused but empty field gives false.
        boolean focusOrAttached = editText != null && (editText.hasFocus() || this.endIconView.hasFocus());
        return focusOrAttached && (this.editText.getText().length() > 0);
    }
}
