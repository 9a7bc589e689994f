/*
 * Listens for touch exploration state changes and adjusts the accessibility importance of a text
 * field reached through its ParcelWriter delegate. On each change it looks up the field's
 * AutoCompleteTextView, and only when that view exists and ParcelUtils.isEditable reports false
 * does it update the holder's view. Listeners wrapping equal delegates are equal and hash alike.
 */
package app.accessibility;

import viewcompat.ViewCompatAccessibility;
import viewcompat.ViewCompatState;

import app.ui.widget.ErrorCallback;
import app.ui.widget.TextFieldHolder;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

import com.xiaomi.continuity.ParcelUtils;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Must be an ErrorCallback at runtime, and its target must be a TextFieldHolder, or the
     * callback throws ClassCastException.
     */
    public final ParcelWriter delegate;

    public TouchExplorationListener(ParcelWriter parcelWriter) {
        delegate = parcelWriter;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        TouchExplorationListener touchExplorationListener = (TouchExplorationListener) obj;
        return delegate.equals(touchExplorationListener.delegate);
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        ErrorCallback errorCallback = (ErrorCallback) delegate;
        TextFieldHolder textFieldPreImeEventListener = (TextFieldHolder) errorCallback.target;
        AutoCompleteTextView autoCompleteTextView = textFieldPreImeEventListener.autoCompleteTextView;
        // Editable fields, and holders without an AutoCompleteTextView, are left unchanged.
        if (autoCompleteTextView != null && !ParcelUtils.isEditable(autoCompleteTextView)) {
            // Enabled gives 2 and disabled gives 1. In Android's View constants these are
            // IMPORTANT_FOR_ACCESSIBILITY_NO and IMPORTANT_FOR_ACCESSIBILITY_YES.
            int importance = enabled ? 2 : 1;
            WeakHashMap weakHashMap = ViewCompatState.tagMap;
            ViewCompatAccessibility.setImportantForAccessibility(textFieldPreImeEventListener.view, importance);
        }
    }
}
