package app.lockscreen;

import viewcompat.ResourceIds;
import viewcompat.ViewCompatAccessibility;
import viewcompat.ViewCompatState;
import viewcompat.InsetsImpl;
import viewcompat.InsetsSnapshot;
import viewcompat.WindowInsetsListener;

import app.accessibility.AccessibilityHelper;
import app.accessibility.AccessibilityIcon;
import app.accessibility.ActionHandler;

import recycler.BoundsCallback;
import recycler.ChildLayoutManager;
import recycler.ItemLayoutParams;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Slog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.a_2;
import androidx.emoji2.text.g_2;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.continuity.netbus.MultiRoleHolder;
import com.xiaomi.trustservice.lockscreenui.AuthInputView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import authinput.AuthInputCompleteAdapter;
import auth.MultiStore;
import coordinator.CoordinatorLayoutParams;
import util.pool.ObjectHelper;
import support.Logger2;
import tasks.LoaderTask;

import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import menu.MenuCallback;
import menu.MenuModel;
import menuview.MenuItemClickListener;
import menuview.MenuPresenter;

/**
 * One class serves several roles. `kind` picks the branch in the switch methods, and `target` must
 * be the type each method casts it to, or that call throws ClassCastException.
 */
public class LockScreenHelper implements BoundsCallback, AuthInputCloseListener, g_2, ActionHandler, MenuCallback, WindowInsetsListener {
    public final int kind;
    public final Object target;

    public LockScreenHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Starts a new HandlerThread named by str and keeps a Handler on its looper. The thread runs
     * until that looper is quit.
     */
    public LockScreenHelper(String str) {
        kind = 5;
        HandlerThread handlerThread = new HandlerThread(str);
        handlerThread.start();
        target = new Handler(handlerThread.getLooper());
    }

    public LockScreenHelper(EditText editText) {
        kind = 3;
        target = new MultiStore(editText);
    }

    public LockScreenHelper() {
        kind = 2;
        target = new AccessibilityHelper(this);
    }

    /**
     * Keeps only the application context, so this helper does not hold on to an Activity.
     */
    public LockScreenHelper(Context context) {
        kind = 7;
        target = context.getApplicationContext();
    }

    @Override
    public boolean dismissView(View view) {
        // The view moves only when the behaviour's r(view) accepts it. It is then pushed a full
        // width aside and made transparent. Otherwise the method returns false and nothing
        // changes.
        boolean isRtl;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.r(view)) {
            WeakHashMap weakHashMap = ViewCompatState.tagMap;
            boolean dismissToLeft = true;
            if (ResourceIds.getLayoutDirection(view) == 1) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            // Direction 0 dismisses to the left only in RTL, and 1 only in LTR. Every other case
            // moves right.
            int direction = swipeDismissBehavior.d;
            if ((direction != 0 || !isRtl) && (direction != 1 || isRtl)) {
                dismissToLeft = false;
            }
            int width = view.getWidth();
            if (dismissToLeft) {
                // For example, a width of 300 gives an offset of -300, which moves the view one
                // full width to the left.
                width = -width;
            }
            view.offsetLeftAndRight(width);
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public int getScrollRange() {
        ChildLayoutManager layoutManager = (ChildLayoutManager) this.target;
        // Width minus right padding, for example 1080 - 24 = 1056.
        return layoutManager.width - layoutManager.getPaddingRight();
    }

    @Override
    public void c(ParcelUtils callback) {
        a_2 threadFactory = new a_2("EmojiCompatInitializer");
        // With no core threads and core timeout allowed, at most one loader thread exists, and it
        // exits after 15 s idle. The unbounded deque queues extra tasks instead of rejecting them.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new LoaderTask(this, callback, executor, 2));
    }

    @Override
    public int getViewOffsetStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        ChildLayoutManager layoutManager = (ChildLayoutManager) this.target;
        // getClass() makes a null target fail here with NullPointerException.
        layoutManager.getClass();
        // Left edge minus decoration inset and left margin. For example, left 100, inset 8 and
        // margin 12 give 80.
        return (view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left) - layoutParams.leftMargin;
    }

    @Override
    public boolean handleMenuItem(MenuModel menu, MenuItem menuItem) {
        switch (this.kind) {
            case 11:
                MenuItemClickListener clickListener = ((ActionMenuView) this.target).z;
                if (clickListener != null) {
                    // Any element in the toolbar's list ends in the exception from
                    // Logger2.unexpectedElement. With an empty list, the item is reported as
                    // unhandled.
                    Iterator it = ((CopyOnWriteArrayList) ((Toolbar) ((MultiRoleHolder) clickListener).target).G.c).iterator();
                    if (it.hasNext()) {
                        throw Logger2.unexpectedElement(it);
                    }
                }
                return false;
            default:
                ((Toolbar) this.target).getClass();
                return false;
        }
    }

    @Override
    public void updateMenu(MenuModel menu) {
        switch (this.kind) {
            case 11:
                ActionMenuView actionMenuView = (ActionMenuView) this.target;
                // Forwards to the menu view's own helper when one is set; otherwise it does
                // nothing.
                LockScreenHelper lockScreenHelper = actionMenuView.u;
                if (lockScreenHelper != null) {
                    lockScreenHelper.updateMenu(menu);
                    return;
                }
                return;
            default:
                Toolbar toolbar = (Toolbar) this.target;
                MenuPresenter presenter = toolbar.a.t;
                // The list is checked only while no overflow menu is showing.
                if (presenter == null || !presenter.isOverflowMenuShowing()) {
                    Iterator it = ((CopyOnWriteArrayList) toolbar.G.c).iterator();
                    if (!it.hasNext()) {
                        return;
                    }
                    throw Logger2.unexpectedElement(it);
                }
                return;
        }
    }

    @Override
    public View getChildAt(int index) {
        ChildLayoutManager layoutManager = (ChildLayoutManager) this.target;
        return layoutManager.getChildAt(index);
    }

    @Override
    public int getItemCount() {
        ChildLayoutManager layoutManager = (ChildLayoutManager) this.target;
        return layoutManager.getPaddingLeft();
    }

    @Override
    public InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot insets) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // Equal insets are ignored, so a repeated dispatch causes no relayout.
        if (!ObjectHelper.equal(coordinatorLayout.n, insets)) {
            coordinatorLayout.n = insets;
            boolean willNotDraw = false;
            boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
            coordinatorLayout.o = hasTopInset;
            // The layout draws only with a top inset or a background. Otherwise
            // setWillNotDraw(true) lets the framework skip onDraw.
            if (!hasTopInset && coordinatorLayout.getBackground() == null) {
                willNotDraw = true;
            }
            coordinatorLayout.setWillNotDraw(willNotDraw);
            InsetsImpl impl = insets.impl;
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap weakHashMap = ViewCompatState.tagMap;
                    if (ViewCompatAccessibility.getFitsSystemWindows(childAt)) {
                        CoordinatorLayoutParams params = (CoordinatorLayoutParams) childAt.getLayoutParams();
                        if (params.behavior != null && impl.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            // The relayout lets children pick up the new insets.
            coordinatorLayout.requestLayout();
        }
        // The insets are returned as received, not consumed.
        return insets;
    }

    @Override
    public void finishActivity() {
        switch (this.kind) {
            case 0:
                // Kind 0 forwards to the wrapped close listener and ignores a null target.
                AuthInputCloseListener closeListener = (AuthInputCloseListener) this.target;
                if (closeListener != null) {
                    closeListener.finishActivity();
                    return;
                }
                return;
            default:
                // Hides the input view (8 is View.GONE), reports dock visibility, clears
                // authActive, releases the wake lock and finishes, in that order.
                LockScreenUIActivity lockScreenUIActivity = (LockScreenUIActivity) this.target;
                lockScreenUIActivity.authInputView.setVisibility(8);
                String deviceId = LockScreenUIActivity.deviceId;
                Slog.i("MiTrustService/LockScreenUIActivity", "finish activity");
                lockScreenUIActivity.notifyDockVisible();
                LockScreenUIActivity.authActive = false;
                PowerManager.WakeLock wakeLock = lockScreenUIActivity.wakeLock;
                // Released only when held, because releasing an unheld reference-counted wake lock
                // throws RuntimeException.
                if (wakeLock != null && wakeLock.isHeld()) {
                    lockScreenUIActivity.wakeLock.release();
                }
                lockScreenUIActivity.finish();
                return;
        }
    }

    @Override
    public int getViewOffsetEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        ChildLayoutManager layoutManager = (ChildLayoutManager) this.target;
        layoutManager.getClass();
        // Right edge plus decoration inset and right margin. For example, 400 + 8 + 12 = 420.
        return view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    public AccessibilityIcon getIcon(int index) {
        return null;
    }

    public AccessibilityIcon getSecondaryIcon(int index) {
        return null;
    }

    public int getSwipeRange() {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        // Clamped at 0, so l above m never yields a negative range. For example, m 800 and l 200
        // give 600.
        return Math.max(0, sideSheetBehavior.m - sideSheetBehavior.l);
    }

    /**
     * Posting to the input view's current view runs the action on that view's thread.
     * DelayedAction interprets the code.
     */
    public void postAction(int action) {
        AuthInputCompleteAdapter handler = (AuthInputCompleteAdapter) this.target;
        ((AuthInputView) handler.inputView).currentView.post(new DelayedAction(this, action));
    }

    public boolean performAction(int opid, int viewId, Bundle extras) {
        return false;
    }

}
