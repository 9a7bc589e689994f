/*
 * Stand-in for the vendor framework class android.security.MiuiLockPatternUtils: the platform
 * LockPatternUtils plus the length of the stored PIN, read from the lock_settings service.
 */
package android.security;

import android.content.Context;

import com.android.internal.widget.LockPatternUtils;

public class MiuiLockPatternUtils extends LockPatternUtils {
    public MiuiLockPatternUtils(Context context) {
        super(context);
    }

    /** Digits of the user's PIN, or -1 when the credential is no PIN. */
    public long getLockPasswordLength(int userId) {
        return getPinLength(userId);
    }
}
