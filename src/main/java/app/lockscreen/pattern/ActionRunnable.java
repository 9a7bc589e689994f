package app.lockscreen.pattern;

import app.ui.widget.ErrorCallback;

import view.compat.ViewCompatState;
import view.compat.ViewCompatAccessibility;

import recycler.BaseItemAnimator;
import recycler.ChangeEntry;
import recycler.ListItemAnimator;
import recycler.MoveEntry;
import recycler.PendingAnimationRunner;
import recycler.RemoveAnimationListener;
import recycler.ScrollIndicator;
import recycler.ViewKey;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Slog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xiaomi.trustservice.lockscreenui.gesture.GestureDrawingView;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;
import com.xiaomi.trustservice.ota.SocidProvision;

import drag.DragHelper;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import json.JsonException;

import menu.DropDownList;
import menu.OverflowMenuPresenter;

import sheet.SettleTracker;

import widget.compat.ListViewAutoScroller;
import widget.compat.ListViewCompat;
import widget.compat.ScrollAnimationState;

/**
 * Runs one of several actions chosen by kind. payload must be the type that kind's branch casts it
 * to, or run() throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public ActionRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always builds kind 3. The provision argument is not stored, only the action string.
     */
    public ActionRunnable(SocidProvision socidProvision, String action) {
        this.kind = 3;
        this.payload = action;
    }

    @Override
    public final void run() {
        // Any kind not listed here, including negative ones, goes to the default branch, which
        // treats payload as a View.
        switch (kind) {
            case 0: {
                GestureDrawingView host = (GestureDrawingView) payload;
                host.patternController.refresh();
                break;
            }
            case 1: {
                final ListViewAutoScroller host = (ListViewAutoScroller) payload;
                // Does nothing unless auto-scrolling is on. While scrolling continues, each run
                // reposts itself for the next frame.
                if (host.mAnimating) {
                    // On the first frame after activation the ramp clock restarts here. This makes
                    // deltaTime nonzero before the delta is computed below.
                    if (host.mAnimationActive) {
                        host.mAnimationActive = false;
                        final ScrollAnimationState mScrollState = host.mScrollState;
                        final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        mScrollState.startTime = currentAnimationTimeMillis;
                        mScrollState.stopTime = -1L;
                        mScrollState.deltaTime = currentAnimationTimeMillis;
                        mScrollState.stopValue = 0.5f;
                    }
                    final ScrollAnimationState mScrollState2 = host.mScrollState;
                    // Keeps scrolling while no stop time is set, or its ramp-down has not yet run
                    // out, and only while the list can still scroll in that direction.
                    if ((mScrollState2.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= mScrollState2.stopTime + mScrollState2.rampDownDuration) && host.canScrollInDirection()) {
                        // Only the first scrolling frame cancels the touch. Clearing the flag
                        // makes later frames skip this.
                        if (host.mTouchDown) {
                            host.mTouchDown = false;
                            final long uptimeMillis = SystemClock.uptimeMillis();
                            // Cancel the touch stream the list is currently handling
                            final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            host.mListView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        final ScrollAnimationState mScrollState3 = host.mScrollState;
                        // A zero deltaTime means the ramp clock was never started for this scroll.
                        if (mScrollState3.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        final long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        final float value = mScrollState3.getValueAt(currentAnimationTimeMillis2);
                        // Milliseconds since the previous frame. deltaTime then moves to now, so
                        // the next frame measures only its own interval.
                        final long mLastTime = currentAnimationTimeMillis2 - mScrollState3.deltaTime;
                        mScrollState3.deltaTime = currentAnimationTimeMillis2;
                        // The factor 4v(1-v) is 1 at v = 0.5 and 0 at v = 0 or 1. For example, 16
                        // ms at v = 0.5 with velocity 2 scrolls 32 pixels. The int cast truncates
                        // toward zero.
                        ListViewCompat.scrollListBy(host.mTarget, (int) (mLastTime * (-4.0f * value * value + 4.0f * value) * mScrollState3.targetVelocityY));
                        final WeakHashMap animatorMap = ViewCompatState.animatorMap;
                        // Reposts this same runnable, so scrolling continues frame by frame.
                        ViewCompatAccessibility.postOnAnimation(host.mListView, this);
                    } else {
                        // Clearing the flag ends the repost loop. Scrolling resumes only after
                        // something sets mAnimating again.
                        host.mAnimating = false;
                    }
                    break;
                }
                break;
            }
            case 2: {
                final ErrorCallback errorCallback = (ErrorCallback) payload;
                errorCallback.getClass();
                final int n = NumericKeypadView.INIT_MARKER;
                ((NumericKeypadView) errorCallback.target).setEnabled(true);
                break;
            }
            case 3: {
                // Gives this thread its own Looper. Looper.prepare throws if the thread already
                // has one.
                Looper.prepare();
                try {
                    // Declares the checked exceptions handled below
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (false) {
                        throw (IOException) null;
                    }
                    if (false) {
                        throw (NoSuchAlgorithmException) null;
                    }
                    final String s = (String) payload;
                    // A null action is logged. A non-null action other than this one is ignored
                    // without logging.
                    if (s != null) {
                        if (s.equals("com.xiaomi.trustservice.ota.SocidProvision")) {
                            SocidProvision.provisionSocid();
                        }
                    } else {
                        Slog.d("MiTrustService/SocidProvision", "action error");
                    }
                }
                catch (final RemoteException | IOException | JsonException | NoSuchAlgorithmException ex) {
                    Slog.d("MiTrustService/SocidProvision", "error");
                }
                // Blocks in the message loop. The break after it runs only once the looper quits.
                Looper.loop();
                break;
            }
            case 4: {
                ((DragHelper) payload).setDragState(0);
                break;
            }
            case 5: {
                final ScrollIndicator host = (ScrollIndicator) payload;
                final int animationState = host.animationState;
                final ValueAnimator animator = host.showHideAnimator;
                // State 1 is cancelled first and then handled like state 2. Any other state leaves
                // the indicator untouched.
                if (animationState == 1) {
                    animator.cancel();
                }
                else if (animationState != 2) {
                    break;
                }
                host.animationState = 3;
                // Animates from the current value to 0, so an interrupted animation continues from
                // where it stopped instead of jumping.
                animator.setFloatValues(new float[] { (float) animator.getAnimatedValue(), 0.0f });
                animator.setDuration(500L);
                animator.start();
                break;
            }
            case 6: {
                final RecyclerView recyclerView = (RecyclerView) payload;
                final BaseItemAnimator mItemAnimator = recyclerView.mItemAnimator;
                if (mItemAnimator != null) {
                    final ListItemAnimator itemAnimator = (ListItemAnimator) mItemAnimator;
                    final ArrayList mPendingRemovals = itemAnimator.pendingRemovals;
                    final boolean empty = mPendingRemovals.isEmpty();
                    final ArrayList mPendingMoves = itemAnimator.pendingMoves;
                    final boolean empty2 = mPendingMoves.isEmpty();
                    final ArrayList mPendingChanges = itemAnimator.pendingChanges;
                    final boolean empty3 = mPendingChanges.isEmpty();
                    final ArrayList mPendingAdditions = itemAnimator.pendingAdditions;
                    final boolean empty4 = mPendingAdditions.isEmpty();
                    // If all four pending lists are empty, nothing is animated, but the posted
                    // flag below is still cleared.
                    if (!empty || !empty2 || !empty4 || !empty3) {
                        // Removals start at once. Moves, changes and additions are timed to follow
                        // them.
                        final Iterator iterator = mPendingRemovals.iterator();
                        while (iterator.hasNext()) {
                            final ViewKey viewKey = (ViewKey) iterator.next();
                            final View itemView = viewKey.itemView;
                            final ViewPropertyAnimator animate = itemView.animate();
                            itemAnimator.removeAnimations.add(viewKey);
                            animate.setDuration(itemAnimator.removeDuration).alpha(0.0f).setListener(new RemoveAnimationListener(itemAnimator, viewKey, animate, itemView)).start();
                        }
                        mPendingRemovals.clear();
                        if (!empty2) {
                            final ArrayList<MoveEntry> list = new ArrayList<MoveEntry>();
                            // The runner works on a copy, so clearing the pending list right after
                            // does not affect it.
                            list.addAll(mPendingMoves);
                            itemAnimator.movesList.add(list);
                            mPendingMoves.clear();
                            final PendingAnimationRunner movesRunner = new PendingAnimationRunner(itemAnimator, list, 0);
                            // After removals, moves wait removeDuration. The list cannot be empty
                            // here because empty2 is false.
                            if (!empty) {
                                final View view = list.get(0).holder.itemView;
                                final WeakHashMap animatorMap = ViewCompatState.animatorMap;
                                ViewCompatAccessibility.postOnAnimationDelayed(view, movesRunner, itemAnimator.removeDuration);
                            }
                            else {
                                movesRunner.run();
                            }
                        }
                        if (!empty3) {
                            final ArrayList<ChangeEntry> list2 = new ArrayList<ChangeEntry>();
                            list2.addAll(mPendingChanges);
                            itemAnimator.changesList.add(list2);
                            mPendingChanges.clear();
                            final PendingAnimationRunner changesRunner = new PendingAnimationRunner(itemAnimator, list2, 1);
                            // Changes are delayed the same way as moves, posted on the old
                            // holder's view.
                            if (!empty) {
                                final View view2 = list2.get(0).oldHolder.itemView;
                                final WeakHashMap animatorMap2 = ViewCompatState.animatorMap;
                                ViewCompatAccessibility.postOnAnimationDelayed(view2, changesRunner, itemAnimator.removeDuration);
                            }
                            else {
                                changesRunner.run();
                            }
                        }
                        if (!empty4) {
                            final ArrayList<ViewKey> list3 = new ArrayList<ViewKey>();
                            list3.addAll(mPendingAdditions);
                            itemAnimator.additionsList.add(list3);
                            mPendingAdditions.clear();
                            final PendingAnimationRunner additionsRunner = new PendingAnimationRunner(itemAnimator, list3, 2);
                            // Additions run at once only when nothing else is pending.
                            if (empty && empty2 && empty3) {
                                additionsRunner.run();
                            }
                            else {
                                final long removeDelay = empty ? 0L : itemAnimator.removeDuration;
                                // Additions wait for the removal delay plus the longer of moves
                                // and changes. For example, remove 120, move 250 and change 200
                                // give 370 ms.
                                final long totalDelay = Math.max(!empty2 ? itemAnimator.moveDuration : 0L, !empty3 ? itemAnimator.changeDuration : 0L) + removeDelay;
                                final View view3 = list3.get(0).itemView;
                                final WeakHashMap animatorMap3 = ViewCompatState.animatorMap;
                                ViewCompatAccessibility.postOnAnimationDelayed(view3, additionsRunner, totalDelay);
                            }
                        }
                    }
                }
                // Cleared on every path, including when there is no item animator.
                recyclerView.mPostedAnimatorRunner = false;
                break;
            }
            case 7: {
                ((StaggeredGridLayoutManager) this.payload).checkForGaps();
                break;
            }
            case 8: {
                // Only an IllegalStateException with exactly this message is swallowed. Any other
                // is rethrown.
                try {
                    ComponentActivity.f((ComponentActivity) this.payload);
                    return;
                }
                catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                }
            }
            case 9: {
                final ProcessLifecycleOwner owner = (ProcessLifecycleOwner) payload;
                final int b = owner.b;
                final LifecycleRegistry registry = owner.f;
                // These two checks are independent. When both hold, ON_PAUSE is dispatched before
                // ON_STOP in the same run.
                if (b == 0) {
                    owner.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.d = true;
                }
                break;
            }
            case 10: {
                final SettleTracker bottomSheetBehavior$SettleRunnable = (SettleTracker) payload;
                // Cleared before any branch below, so the flag is false whichever path runs.
                bottomSheetBehavior$SettleRunnable.settleRunnablePosted = false;
                final BottomSheetBehavior behavior = (BottomSheetBehavior) bottomSheetBehavior$SettleRunnable.behavior;
                final DragHelper mViewDragHelper = behavior.viewDragHelper;
                // While the drag helper is still settling, continue toward the same target.
                // Otherwise, if state is still 2, commit the target state.
                if (mViewDragHelper != null && mViewDragHelper.continueSettling()) {
                    bottomSheetBehavior$SettleRunnable.continueSettlingToState(bottomSheetBehavior$SettleRunnable.targetState);
                    break;
                }
                if (behavior.state == 2) {
                    behavior.setStateInternal(bottomSheetBehavior$SettleRunnable.targetState);
                    break;
                }
                break;
            }
            case 11: {
                final DropDownList dropDownList = (DropDownList) payload;
                dropDownList.resolveHoverRunnable = null;
                dropDownList.drawableStateChanged();
                break;
            }
            case 12: {
                final ActionMenuView menuView = ((Toolbar) this.payload).mMenuView;
                // With no menu view or no presenter, no overflow menu is shown.
                if (menuView != null) {
                    final OverflowMenuPresenter presenter = menuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                    break;
                }
                break;
            }
            default: {
                final View view = (View) payload;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                break;
            }
        }
    }
}
