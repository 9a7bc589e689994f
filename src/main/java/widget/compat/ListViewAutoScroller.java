/*
 * Auto-scrolls a DropDownListView while a touch stays near its top or bottom edge. Down and move
 * events turn the touch position on each axis into a signed speed through computeScrollDelta and
 * leftEdge. canScrollInDirection then checks whether the list still has room in the direction of
 * the vertical speed. If it does and no scroll is running, the shared scroll runnable starts; the
 * first start after a down event waits for the tap timeout, and later starts run at once. Up and
 * cancel events call updateAnimation, and every path returns false.
 */
package widget.compat;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.WeakHashMap;

import app.lockscreen.pattern.ActionRunnable;
import viewcompat.ViewCompatAccessibility;
import viewcompat.ViewCompatState;
import widget.DropDownListView;

public final class ListViewAutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public final float[] mAcceleration;
    public boolean mAnimating;
    public boolean mAnimationActive;
    public boolean mEnabled;
    public final AccelerateInterpolator mInterpolator;
    public final ListView mListView;
    public final float[] mMaxVelocity;
    public final float[] mMaxVelocityPx;
    public final float[] mMinVelocity;
    /**
     * Fixed at 1, so leftEdge gives full strength to a touch beyond the edge only while mAnimating
     * is true.
     */
    public final int mEdgeType = 1;
    public final int mDelay = TAP_TIMEOUT;
    /**
     * Fraction of the touched view's size treated as the edge zone. It is set to 0.2, so a 1000 px
     * view has a 200 px zone.
     */
    public final float[] mRelativeMaxVelocity = {0.0f, 0.0f};
    public final ScrollState mScrollState = new ScrollState();
    public ActionRunnable mScrollRunnable;
    public final DropDownListView mTarget;
    public boolean mTapHandled;
    public boolean mTouchDown;

    public ListViewAutoScroller(DropDownListView target) {
        this.mScrollState.startTime = Long.MIN_VALUE;
        this.mScrollState.lastUpdate = -1L;
        this.mScrollState.deltaTime = 0L;
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        this.mInterpolator = accelerateInterpolator;
        float[] maxVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.mMaxVelocity = maxVelocity;
        this.mAcceleration = new float[]{0.0f, 0.0f};
        this.mMinVelocity = new float[]{0.0f, 0.0f};
        this.mMaxVelocityPx = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.mListView = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds 1575 dp to whole pixels and divides by 1000. At density 2.0 this gives 3.15, and
        // the minimum below gives 630 / 1000 = 0.63.
        float maxSpeed = (((int) ((1575.0f * density) + 0.5f)) / 1000.0f) / 1.0f;
        float[] maxVelocityPx = this.mMaxVelocityPx;
        maxVelocityPx[0] = maxSpeed;
        maxVelocityPx[1] = maxSpeed;
        float minSpeed = (((int) ((density * 315.0f) + 0.5f)) / 1000.0f) / 1.0f;
        float[] minVelocity = this.mMinVelocity;
        minVelocity[0] = minSpeed;
        minVelocity[1] = minSpeed;
        maxVelocity[0] = Float.MAX_VALUE;
        maxVelocity[1] = Float.MAX_VALUE;
        float[] relativeMaxVelocity = this.mRelativeMaxVelocity;
        relativeMaxVelocity[0] = 0.2f;
        relativeMaxVelocity[1] = 0.2f;
        float[] acceleration = this.mAcceleration;
        acceleration[0] = 0.001f;
        acceleration[1] = 0.001f;
        this.mScrollState.rampUp = 500;
        this.mScrollState.duration = 500;
        this.mTarget = target;
    }

    public static float clamp(float f, float f2, float f3) {
        return f > f3 ? f3 : f < f2 ? f2 : f;
    }

    // Difference between the far and near edge values, interpolated and scaled into a velocity.
    public final float computeScrollDelta(int i, float scrollDistance, float itemCount, float maxVelocity) {
        float interpolated;
        float edgeSize = clamp(this.mRelativeMaxVelocity[i] * itemCount, 0.0f, this.mMaxVelocity[i]);
        // With a 1000 px height, edgeSize is 200. A touch at y = 50 gives near strength 1 - 50/200
        // = 0.75 and far strength 0, because 950 ≥ 200. The difference is -0.75, and squaring
        // through the interpolator gives -0.5625.
        float precentage = leftEdge(scrollDistance, edgeSize);
        float precentage2 = leftEdge(itemCount - scrollDistance, edgeSize) - precentage;
        AccelerateInterpolator accelerateInterpolator = this.mInterpolator;
        if (precentage2 < 0.0f) {
            interpolated = -accelerateInterpolator.getInterpolation(-precentage2);
        } else {
            if (!(precentage2 > 0.0f)) {
                interpolated = 0.0f;
            } else {
                interpolated = accelerateInterpolator.getInterpolation(precentage2);
            }
        }
        float clamped = clamp(interpolated, -1.0f, 1.0f);
        // A touch outside both edge zones yields 0 and bypasses the minimum-speed floor, so no
        // scrolling is requested.
        if (clamped == 0.0f) {
            return 0.0f;
        }
        float accelerationValue = this.mAcceleration[i];
        float minVelocityValue = this.mMinVelocity[i];
        float maxVelocityValue = this.mMaxVelocityPx[i];
        // For a 1000 px list, 0.001 × 1000 = 1. A strength of -0.5625 falls under the 0.63 floor
        // at density 2.0, so the result becomes -0.63.
        float scaledAcceleration = accelerationValue * maxVelocity;
        float result = clamped > 0.0f ? clamp(clamped * scaledAcceleration, minVelocityValue, maxVelocityValue) : -clamp(-clamped * scaledAcceleration, minVelocityValue, maxVelocityValue);
        return result;
    }

    /**
     * Edge strength from 0 to 1 that grows as the distance to the edge shrinks; a zero zone size
     * gives 0.
     */
    public final float leftEdge(float scrollDistance, float maxVelocity) {
        if (maxVelocity == 0.0f) {
            return 0.0f;
        }
        int edgeType = this.mEdgeType;
        if (edgeType != 0 && edgeType != 1) {
            if (edgeType == 2 && scrollDistance < 0.0f) {
                return scrollDistance / (-maxVelocity);
            }
            return 0.0f;
        }
        if (scrollDistance < maxVelocity) {
            if (scrollDistance >= 0.0f) {
                return 1.0f - (scrollDistance / maxVelocity);
            }
            // A negative distance means a touch past this edge, outside the view. It counts as
            // full strength only while a scroll is already animating.
            if (this.mAnimating && edgeType == 1) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    public final boolean canScrollInDirection() {
        float velocityY = this.mScrollState.velocityY;
        // Sign of the vertical speed. At speed 0 the division gives NaN, which casts to 0, so the
        // method returns false.
        int i = (int) (velocityY / Math.abs(velocityY));
        Math.abs(this.mScrollState.velocityX);
        if (i != 0) {
            DropDownListView target = this.mTarget;
            int count = target.getCount();
            if (count != 0) {
                int childCount = target.getChildCount();
                int firstVisiblePosition = target.getFirstVisiblePosition();
                if (i > 0) {
                    // Downward scrolling is blocked once the last item is attached and its bottom
                    // fits within the list's height.
                    if (firstVisiblePosition + childCount >= count && target.getChildAt(childCount - 1).getBottom() <= target.getHeight()) {
                        return false;
                    }
                    return true;
                } else if (i < 0 && (firstVisiblePosition > 0 || target.getChildAt(0).getTop() < 0)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public final void updateAnimation() {
        // While an animation is flagged active, only mAnimating is cleared and no timing is
        // recorded.
        if (this.mAnimationActive) {
            this.mAnimating = false;
            return;
        }
        ScrollState scrollState = this.mScrollState;
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        // The elapsed time since startTime, clamped to 0..duration, is stored before
        // ScrollState.update computes the delta for the same timestamp, which then becomes
        // lastUpdate.
        int i = (int) (currentAnimationTimeMillis - scrollState.startTime);
        int i2 = scrollState.duration;
        if (i > i2) {
            i = i2;
        } else if (i < 0) {
            i = 0;
        }
        scrollState.clampedElapsed = i;
        scrollState.scrollDelta = scrollState.update(currentAnimationTimeMillis);
        scrollState.lastUpdate = currentAnimationTimeMillis;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.mEnabled) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // Down clears mTapHandled and then falls through to the move handling, so a press inside
        // an edge zone can already schedule a scroll.
        if (actionMasked == 0) {
            this.mTouchDown = true;
            this.mTapHandled = false;
        } else if (actionMasked == 1) {
            updateAnimation();
            return false;
        } else if (actionMasked != 2) {
            if (actionMasked != 3) {
                return false;
            }
            updateAnimation();
            return false;
        }
        ListView listView = this.mListView;
        ScrollState scrollState = this.mScrollState;
        scrollState.velocityX = computeScrollDelta(0, motionEvent.getX(), view.getWidth(), listView.getWidth());
        scrollState.velocityY = computeScrollDelta(1, motionEvent.getY(), view.getHeight(), listView.getHeight());
        if (!this.mAnimating && canScrollInDirection()) {
            if (this.mScrollRunnable == null) {
                this.mScrollRunnable = new ActionRunnable(1, this);
            }
            this.mAnimating = true;
            this.mAnimationActive = true;
            // The first start after a down event waits mDelay on the list's animation timeline.
            // Later starts run at once because mTapHandled is then true.
            if (this.mTapHandled || this.mDelay <= 0) {
                this.mScrollRunnable.run();
            } else {
                ActionRunnable actionRunnable = this.mScrollRunnable;
                WeakHashMap viewMap = ViewCompatState.viewMap;
                ViewCompatAccessibility.postOnAnimationDelayed(listView, actionRunnable, this.mDelay);
            }
            this.mTapHandled = true;
        }
        return false;
    }
}
