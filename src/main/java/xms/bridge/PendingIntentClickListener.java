/*
 * Dialog click listener that fires its PendingIntent and then dismisses the dialog.
 */
package xms.bridge;

import android.app.PendingIntent;
import android.content.DialogInterface;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.xms.base.TemporaryInvisibleActivity;

public final class PendingIntentClickListener implements DialogInterface.OnClickListener {
    public final PendingIntent intent;

    public PendingIntentClickListener(PendingIntent pendingIntent) {
        this.intent = pendingIntent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PendingIntent pendingIntent = this.intent;
        int i = TemporaryInvisibleActivity.STATE_NONE;
        try {
            // A send failure, such as a cancelled PendingIntent, is logged and the dialog is still
            // dismissed.
            pendingIntent.send();
        } catch (Exception e) {
            ParcelUtils.error("TemporaryInvisibleActivity", "showJumpMarketDialog intent send error", e);
        }
        dialog.dismiss();
    }
}
