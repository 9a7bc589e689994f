/*
 * Map key for a view group's window: two keys are equal and hash alike when their WindowId values
 * are equal, whatever view created them.
 */
package transition;

import android.view.ViewGroup;
import android.view.WindowId;

public final class WindowKey {
    public final WindowId windowId;

    public WindowKey(ViewGroup viewGroup) {
        this.windowId = viewGroup.getWindowId();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof WindowKey) && ((WindowKey) obj).windowId.equals(this.windowId);
    }

    @Override
    public final int hashCode() {
        return this.windowId.hashCode();
    }
}
