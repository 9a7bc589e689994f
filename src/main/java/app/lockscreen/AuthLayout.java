/*
 * Abstract RelativeLayout base for authentication input panels. Subclasses implement showing,
 * hiding and resetting, progress and message display, the remote device name, and the close and
 * complete listeners. Both constructors pass straight through to RelativeLayout.
 */
package app.lockscreen;

import android.content.Context;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AuthLayout extends RelativeLayout {
    /**
     * This two-argument form is the one LayoutInflater calls when the view is inflated from XML.
     */
    public AuthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void hide();

    public abstract void reset();

    public abstract void setProgress(int progress);

    public abstract void show();

    public abstract void showMessage(String message, String message2);

    public abstract void setAuthInputCloseListener(IAuthInputCloseListener authInputCloseListener);

    public abstract void setAuthInputCompleteListener(IAuthInputCompleteListener authInputCompleteListener);

    public abstract void setRemoteDeviceName(String str);
}
