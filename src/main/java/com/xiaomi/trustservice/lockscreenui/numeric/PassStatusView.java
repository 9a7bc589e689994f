/*
 * Draws one fixed-size white marker that is either a filled dot or a 2-px ring. The flag set by
 * updateStatus chooses the shape, and onDraw reads it. error() plays a short up-and-back bounce
 * and switches the marker to a ring when the bounce starts. The start of each bounce is delayed in
 * proportion to a caller-supplied index, so a row of these views animates one after another.
 */
package com.xiaomi.trustservice.lockscreenui.numeric;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class PassStatusView extends View {
    private Paint mPaint;
    private boolean mIsSolidCircle;
    /**
     * Bounce height, 10 dp converted to pixels once in init.
     */
    private float mTargetTransY;

    /**
     * Per-index stagger for error(): index 3 starts after 3 * 100 = 300 ms.
     */
    public final long ANIMATION_DELAY = 100L;
    public final long ANIMATION_DURATION = 300L;

    public PassStatusView(Context context) {
        super(context);
        init(context);
    }

    public PassStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PassStatusView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTargetTransY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
    }

    /**
     * postInvalidate schedules a redraw, so the new shape appears on the next onDraw.
     */
    public void updateStatus(boolean isSolidCircle) {
        mIsSolidCircle = isSolidCircle;
        postInvalidate();
    }

    public void error(int index) {
        // Keyframes 0 → -1 → 0 scaled by mTargetTransY move the view up by 10 dp and back to rest.
        // The DecelerateInterpolator is applied across the whole sequence.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, -1.0f, 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animator.getAnimatedValue();
            setTranslationY(mTargetTransY * value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationEnd(animator);
                // Runs when the delayed animation actually begins, so the dot turns into a ring at
                // the start of its own bounce, not when error() is called.
                updateStatus(false);
            }
        });
        animator.setStartDelay(index * ANIMATION_DELAY);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mIsSolidCircle) {
            // draw a solid circle
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // The radius uses the smaller side, so the circle fits inside a view that is not
            // square.
            canvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, mPaint);
        } else {
            // draw a ring
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2);
            // The stroke is centred on the path, so a 2-px stroke reaches 1 px outside the radius;
            // subtracting 1 keeps the ring inside the view bounds.
            canvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f - 1, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces both dimensions to exactly 13 dp whatever the parent requests; for example, at
        // density 3.0 the view is 39 × 39 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                getResources().getDisplayMetrics());
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        );

    }
}
