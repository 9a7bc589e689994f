/*
 * One class that plays several roles, chosen by kind and carried in an untyped payload. Kind 0
 * wraps a MAC address string that round-trips through a Parcel. Kind 3 wraps an accessibility
 * collection-item description. A manual close on kind 2 is forwarded to an adapter's close
 * listener, while on any other kind it tears down the lock screen activity. Every method casts
 * payload to the type its role expects, so calling a method that does not match the kind throws
 * ClassCastException.
 */
package com.xiaomi.continuity.netbus;

import auth.AuthInputCompleteAdapter;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import app.lockscreen.DelayedAction;
import app.lockscreen.pattern.PatternCallback;

import android.os.Parcel;
import android.util.Slog;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternView;
import com.xiaomi.trustservice.lockscreenui.gesture.GestureDrawingView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import java.util.List;

public final class MultiRoleHolder implements ParcelWritable, IAuthInputCloseListener, PatternCallback {

    public static MultiRoleHolder instance;
    // Selects which role this instance plays and how payload is interpreted
    public final int kind;

    /**
     * Stores kind and payload unchecked; the caller must pair them so that the casts made later in
     * each role succeed.
     */
    public MultiRoleHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    public static MultiRoleHolder obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        // Arguments map to obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected)
        // with heading fixed at false; for example, (true, 2, 1, 0, 1) describes a selected single
        // cell at row 2, column 0.
        AccessibilityNodeInfo.CollectionItemInfo itemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
        return new MultiRoleHolder(3, itemInfo);
    }

    /**
     * Runtime type depends on the role: String for kind 0, CollectionItemInfo for kind 3,
     * DelayedAction for kind 2, GestureDrawingView for the pattern callbacks and
     * LockScreenUIActivity for other closes.
     */
    public Object payload;

    @Override
    public void onCloseManually() {
        switch (this.kind) {
            case 2:
                ((AuthInputCompleteAdapter) ((DelayedAction) this.payload).owner.target).closeListener.onCloseManually();
                return;
            default:
                break;
        }
        // Every kind other than 2 reaches here, so payload must be the activity itself.
        LockScreenUIActivity lockScreenUIActivity = (LockScreenUIActivity) this.payload;
        lockScreenUIActivity.authInputView.setVisibility(View.GONE);
        Slog.i("MiTrustService/LockScreenUIActivity", "ERROR_PASSWORD finish activity");
        lockScreenUIActivity.notifyDockVisible();
        // Static flag, cleared for all activity instances, not just this one.
        LockScreenUIActivity.authActive = false;
        // Checked before release because releasing a wake lock that is not held throws.
        if (lockScreenUIActivity.wakeLock != null && lockScreenUIActivity.wakeLock.isHeld()) {
            lockScreenUIActivity.wakeLock.release();
        }
        // Finishing comes last, after the view, dock and wake-lock state have been reset.
        lockScreenUIActivity.finish();
    }

    /**
     * Kind 4: the pattern listener of GestureDrawingView. A new stroke stops a pending reset of
     * the wrong pattern; a finished one goes to the complete listener as the pattern's digits.
     */
    @Override
    public void onPatternStart() {
        GestureDrawingView gestureView = (GestureDrawingView) this.payload;
        gestureView.lockPatternView.removeCallbacks(gestureView.resetRunnable);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        GestureDrawingView gestureView = (GestureDrawingView) this.payload;
        if (gestureView.completeListener != null) {
            // A null listener means the finished pattern is dropped without notice.
            gestureView.completeListener.onInputComplete(new String(LockPatternUtils.patternToByteArray(pattern)));
        }
    }

    /**
     * 从Parcel对象中解码接口参数
     *
     * @param source Parcel数据包
     */
    public MultiRoleHolder(Parcel source) {
        // Always kind 0, and it reads only one string, so the Parcel must already be past the
        // class name that writeToParcel puts first.
        this.kind = 0;
        String macAddress = source.readString();
        this.payload = macAddress;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                // For example, payload "ab" prints as MacAddress{mMac='ab'}.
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
        // The class name goes first so a reader can pick the type before the constructor reads the
        // address.
        dest.writeString(MultiRoleHolder.class.getName());
        // A non-String payload makes this cast throw, so only kind 0 style holders can be written.
        dest.writeString(((String) this.payload));
    }
}
