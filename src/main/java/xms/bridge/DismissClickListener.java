/*
 * Dialog click listener that dismisses the dialog whichever button was pressed; the which argument
 * is ignored.
 */
package xms.bridge;

import android.content.DialogInterface;

import com.xiaomi.xms.base.TemporaryInvisibleActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = TemporaryInvisibleActivity.STATE_NONE;
        dialog.dismiss();
    }
}
