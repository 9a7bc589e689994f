/*
 * When the dropdown popup closes, marks it dirty, stamps the time and unchecks the end icon.
 * TouchTimeListener keeps that dirty flag for an ACTION_UP within 300 ms.
 */
package app.ui.widget;

import android.widget.AutoCompleteTextView;

public final class DismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownEndIconDelegate owner;

    public DismissListener(DropdownEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        this.owner.dropdownPopupDirty = true;
        this.owner.dropdownPopupActivatedAt = System.currentTimeMillis();
        this.owner.setEndIconChecked(false);
    }
}
