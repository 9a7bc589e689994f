/*
 * Draws a filled circle that animates when touched and reports a click when the finger lifts.
 * onMeasure sets the centre and the radius from the measured size. onTouchEvent starts a press
 * AnimatorSet on down; on up or cancel, animateRelease stops it and plays a release set, and only
 * up calls the stored click listener. Each animator reports to a CircleViewAnimatorListener tagged
 * with its own mode number, 0 to 3. onDraw reads the shared radius and colour fields and draws
 * nothing until the first touch down sets pressed.
 */
package com.xiaomi.trustservice.lockscreenui.numeric;

import app.ui.widget.MultiAnimatorListener;

import lockscreen.numeric.CircleViewAnimatorListener;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆形点击项。
 */
public class CircleView extends View {

    /**
     * 画笔
     */
    public final Paint paint;

    /**
     * 当前绘制范围
     */
    public float currentRadius;

    /**
     * 半径
     */
    public float radius;
    /**
     * 圆心 x
     */
    public float centerX;
    /**
     * 圆心 y
     */
    public float centerY;
    /**
     * 底色
     */
    public int baseColor;
    /**
     * 高亮色
     */
    public int highlightColor;
    /**
     * 阴影颜色
     */
    public final int shadowColor = Color.BLACK;


    /**
     * 按下颜色
     */
    public final int pressedColor = Color.parseColor("#66808080");

    /**
     * 当前是否绘制高亮色
     */
    public boolean highlighted = false;
    /**
     * 是否处理
     */
    public boolean pressed = false;

    /**
     * 按下
     */
    public AnimatorSet pressAnimator;

    /**
     * 释放
     */
    public AnimatorSet releaseAnimator;
    /**
     * Copy of the listener given to setOnClickListener. onTouchEvent calls it directly on
     * ACTION_UP because it never passes events to View's own click handling.
     */
    public OnClickListener clickListener;

    /**
     * Sets highlighted so onDraw paints the second layer, and cancels any running press animation
     * first so the two sets do not compete.
     */
    public final void animateRelease() {
        highlighted = true;
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        // Starts at the shadow colour, the same value the colour animation below ends on.
        highlightColor = shadowColor;
        // Release timing: the colour fades from pressed to shadow in 50 ms, and the scale goes
        // from 0.95 back to 1.0 over 50 ms after a 100 ms delay, so the colour settles before the
        // shape moves.
        ValueAnimator shapeAnim1 = ValueAnimator.ofFloat(0.95f, 1.0f);
        shapeAnim1.setDuration(50);
        shapeAnim1.setStartDelay(100);
        shapeAnim1.setInterpolator(new LinearInterpolator());
        shapeAnim1.addUpdateListener(new CircleViewAnimatorListener(this, 2));
        ValueAnimator colorAnim1 = ValueAnimator.ofObject(new ArgbEvaluator(), pressedColor, shadowColor);
        colorAnim1.setDuration(50);
        colorAnim1.setInterpolator(new LinearInterpolator());
        colorAnim1.addUpdateListener(new CircleViewAnimatorListener(this, 3));
        releaseAnimator = new AnimatorSet();
        // Only the release set carries this listener, tagged 1 with this view; the press set has
        // none.
        releaseAnimator.addListener(new MultiAnimatorListener(1, this));
        releaseAnimator.playTogether(shapeAnim1, colorAnim1);
        releaseAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first ACTION_DOWN. No code in this class sets pressed back
        // to false, so the circle stays drawn after the first touch.
        if (!pressed) return;
        paint.setColor(baseColor);
        canvas.drawCircle(centerX, centerY, currentRadius, paint);
        // The highlight is a second circle of the same radius over the base. During a press
        // highlighted is false, so only the base shows.
        if (highlighted) {
            paint.setColor(highlightColor);
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For a 120×80 view the centre is (60, 40) and the radius is 40, the largest circle that
        // fits. currentRadius is not touched here and stays 0 from the constructor.
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Log.e("CircleView", "onTouchEvent: " + event);
        // MOVE and other actions fall through, but the method still returns true, so this view
        // keeps getting the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                highlighted = false;
                pressed = true;
                // Stops an unfinished release before a new press so only one set drives the view.
                if (releaseAnimator != null) {
                    releaseAnimator.cancel();
                }
                // Press: the scale shrinks from 1.0 to 0.95 over 150 ms while the colour goes from
                // shadow to pressed in 50 ms.
                ValueAnimator shapeAnim = ValueAnimator.ofFloat(1.0f, 0.95f);
                shapeAnim.setDuration(150);
                shapeAnim.setInterpolator(new LinearInterpolator());
                shapeAnim.addUpdateListener(new CircleViewAnimatorListener(this, 0));
                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), shadowColor, pressedColor);
                colorAnim.setDuration(50);
                colorAnim.setInterpolator(new LinearInterpolator());
                colorAnim.addUpdateListener(new CircleViewAnimatorListener(this, 1));
                pressAnimator = new AnimatorSet();
                pressAnimator.playTogether(shapeAnim, colorAnim);
                pressAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
                animateRelease();
                // The click fires on every ACTION_UP with no bounds check, even if the finger has
                // moved off the circle.
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                animateRelease();
                break;
        }
        return true;
    }


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        currentRadius = 0f;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super keeps the platform registration, and the field copy is needed because onTouchEvent
        // never calls super.onTouchEvent.
        super.setOnClickListener(listener);
        this.clickListener = listener;
    }
}
