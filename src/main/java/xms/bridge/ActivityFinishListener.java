/*
 * Dialog dismiss listener that finishes the TemporaryInvisibleActivity it was built with, so
 * closing a dialog shown by that activity also ends the activity.
 */
package xms.bridge;

import android.content.DialogInterface;

import com.xiaomi.xms.base.TemporaryInvisibleActivity;

public final class ActivityFinishListener implements DialogInterface.OnDismissListener {
    public final TemporaryInvisibleActivity activity;

    public ActivityFinishListener(TemporaryInvisibleActivity temporaryInvisibleActivity) {
        this.activity = temporaryInvisibleActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int i = TemporaryInvisibleActivity.STATE_NONE;
        this.activity.finish();
    }
}
