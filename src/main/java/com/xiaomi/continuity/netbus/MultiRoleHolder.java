package com.xiaomi.continuity.netbus;

import app.auth.AuthInputCompleteAdapter;
import app.handler.MainCallback;
import app.layout.ChildHelper;
import app.layout.InsetLayoutParams;
import app.layout.LayoutManagerDelegate;
import app.lockscreen.AuthInputCloseListener;
import app.lockscreen.DelayedAction;
import app.lockscreen.pattern.PatternCallback;
import app.menu.MenuCallback;
import app.menu.MenuDispatchTask;
import app.menu.MenuEntry;
import app.menu.MenuHelper;
import app.menu.MenuItemBase;
import app.menu.MenuOptions;
import app.menu.SubMenuEntry;
import app.menu.listener.ActionListener;
import app.menu.presenter.ItemMarker;
import app.menu.presenter.MenuPresenter;
import app.menu.presenter.PresenterState;
import app.text.TextViewWrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Slog;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import java.util.ArrayList;

public final class MultiRoleHolder implements ParcelWritable, AuthInputCloseListener, PatternCallback, ChildHelper, MenuPresenter, MenuCallback, ItemMarker, ActionListener {

    public static MultiRoleHolder instance;
    // Selects which role this instance plays and how payload is interpreted
    public final int kind;

    /**
     * kind fixes how payload is cast in each callback. A payload of the wrong type for the method
     * called throws ClassCastException.
     */
    public MultiRoleHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    public MultiRoleHolder(int i) {
        this.kind = i;
        switch (i) {
            case 17:
                this.payload = new Object();
                Looper mainLooper = Looper.getMainLooper();
                MainCallback mainCallback = new MainCallback(this);
                new Handler(mainLooper, mainCallback);
                return;
            default:
                return;
        }
    }

    public static MultiRoleHolder obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        // Argument order is rows then columns; heading is always false.
        AccessibilityNodeInfo.CollectionItemInfo instance = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
        return new MultiRoleHolder(3, instance);
    }

    public Object payload;

    public MultiRoleHolder(TextView iconView) {
        this.kind = 5;
        this.payload = new TextViewWrapper(iconView);
    }

    @Override
    public void onMenuClosed(MenuItemBase menuItem, boolean closeAll) {
        // A closing submenu has its presenter marked not open before the optional callback is
        // told.
        if (menuItem instanceof SubMenuEntry) {
            ((SubMenuEntry) menuItem).menu.getPresenter().setOpen(false);
        }
        MenuCallback callback = ((PresenterState) this.payload).callback;
        if (callback != null) {
            callback.onMenuClosed(menuItem, closeAll);
        }
    }

    @Override
    public int getParentEnd() {
        LayoutManagerDelegate layoutManager = (LayoutManagerDelegate) this.payload;
        // Bottom edge inside padding, e.g. height 800, bottom padding 16 gives 784.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    @Override
    public void onItemEnter(MenuItemBase menuItem, MenuOptions menuOptions) {
        MenuHelper helper = (MenuHelper) this.payload;
        // A null token clears every pending task, not just this item's, so at most one task is
        // ever queued.
        helper.handler.removeCallbacksAndMessages(null);
        ArrayList entries = helper.items;
        int size = entries.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menuItem == ((MenuEntry) entries.get(i)).menuItem) {
                index = i;
                break;
            }
        }
        // An item not in the list schedules nothing.
        if (index == -1) {
            return;
        }
        // The task for the entry after the matched one is posted with a short delay
        int nextIndex = index + 1;
        // The last entry gets a null next entry.
        MenuEntry nextEntry = nextIndex < entries.size() ? (MenuEntry) entries.get(nextIndex) : null;
        MenuDispatchTask task = new MenuDispatchTask(this, nextEntry, menuOptions, menuItem);
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        // Using menuItem as the token lets onItemExit cancel just this task.
        helper.handler.postAtTime(task, menuItem, uptimeMillis);
    }

    @Override
    public int getChildStart(View view) {
        InsetLayoutParams layoutParams = (InsetLayoutParams) view.getLayoutParams();
        // Outer top edge, e.g. top 100, inset 8, margin 4 gives 88.
        return view.getTop() - ((InsetLayoutParams) view.getLayoutParams()).insets.top - layoutParams.topMargin;
    }

    @Override
    public boolean onSubMenuOpened(MenuItemBase menuItem) {
        PresenterState state = (PresenterState) this.payload;
        // Reopening the current item is refused before the callback is asked.
        if (menuItem == state.current) {
            return false;
        }
        MenuCallback callback = state.callback;
        if (callback == null) {
            return false;
        }
        return callback.onSubMenuOpened(menuItem);
    }

    @Override
    public View getChildAt(int nextIndex) {
        return ((LayoutManagerDelegate) this.payload).getChildAt(nextIndex);
    }

    @Override
    public int getParentStart() {
        return ((LayoutManagerDelegate) this.payload).getPaddingTop();
    }

    @Override
    public void onItemExit(MenuItemBase menuItem, MenuOptions menuOptions) {
        ((MenuHelper) this.payload).handler.removeCallbacksAndMessages(menuItem);
    }

    @Override
    public void onClose() {
        // Kind 2 forwards to the adapter's listener. Every other kind treats payload as the lock
        // screen activity.
        switch (this.kind) {
            case 2:
                ((AuthInputCloseListener) ((AuthInputCompleteAdapter) ((DelayedAction) this.payload).owner.adapter).listener).onClose();
                return;
            default:
                break;
        }
        LockScreenUIActivity lockScreenUIActivity = (LockScreenUIActivity) this.payload;
        // 8 is View.GONE.
        lockScreenUIActivity.authInputView.setVisibility(8);
        Slog.i("MiTrustService/LockScreenUIActivity", "ERROR_PASSWORD finish activity");
        LockScreenUIActivity.authActive = false;
        // Release only if held, because releasing an unheld wake lock can throw.
        if (lockScreenUIActivity.wakeLock != null && lockScreenUIActivity.wakeLock.isHeld()) {
            lockScreenUIActivity.wakeLock.release();
        }
        lockScreenUIActivity.finish();
    }

    @Override
    public int getChildEnd(View view) {
        InsetLayoutParams layoutParams = (InsetLayoutParams) view.getLayoutParams();
        // Outer bottom edge, e.g. bottom 200, inset 8, margin 4 gives 212.
        return view.getBottom() + ((InsetLayoutParams) view.getLayoutParams()).insets.bottom + layoutParams.bottomMargin;
    }

    /**
     * 从Parcel对象中解码接口参数
     *
     * @param source Parcel数据包
     */
    public MultiRoleHolder(Parcel source) {
        // Reads only the address string. The class-name string written first by writeToParcel must
        // already have been read.
        this.kind = 0;
        String macAddress = source.readString();
        this.payload = macAddress;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "MacAddress{mMac='" + ((String) this.payload) + "'}";
            default:
                return super.toString();
        }
    }

    /**
     * 编码接口参数，记录到Parcel数据包中
     *
     * @param dest Parcel数据包
     */
    @Override
    public void writeToParcel(Parcel dest) {
        dest.writeString(MultiRoleHolder.class.getName());
        // Only valid while payload is a String, as kind 0 sets it.
        dest.writeString(((String) this.payload));
    }
}
