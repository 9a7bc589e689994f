package app.ui.widget;

import android.view.MotionEvent;
import android.view.View;

public final class TouchTimeListener implements View.OnTouchListener {
    public final DropdownEndIconDelegate owner;

    public TouchTimeListener(DropdownEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        DropdownEndIconDelegate delegate = this.owner;
        // Acts only on ACTION_UP. An up within 0 to 300 ms of the last activation keeps
        // dropdownPopupDirty. A longer gap, or a negative one from a clock change, clears it
        // before the toggle.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            long nowTime = System.currentTimeMillis();
            long interval = nowTime - delegate.dropdownPopupActivatedAt;
            boolean stale = true;
            if(interval >= 0 && interval <= 300) {
                stale = false;
            }

            if(stale) {
                delegate.dropdownPopupDirty = false;
            }

            delegate.showHideDropdown();
            delegate.dropdownPopupDirty = true;
            delegate.dropdownPopupActivatedAt = System.currentTimeMillis();
        }

        // Returns false, so the view still receives the event.
        return false;
    }
}
