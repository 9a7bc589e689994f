/*
 * Mode 0 strips the end icon's long-click handling. It clears both the stored listener field and
 * the button's listener, then passes the button to ToolUtils.setIconClickable. Any other mode
 * makes setUp do nothing.
 */
package app.ui.widget;

import app.util.ToolUtils;

import com.google.android.material.internal.CheckableImageButton;

public final class ResetEndIconDelegate extends ResourceIds {
    public final int mode;

    public ResetEndIconDelegate(EndIconContainer container, int mode) {
        super(container);
        this.mode = mode;
    }

    @Override
    public void setUp() {
        switch (mode) {
            case 0: {
                EndIconContainer field = this.endLayout;
                field.endIconLongClickListener = null;
                CheckableImageButton btn = field.endIconButton;
                btn.setOnLongClickListener(null);
                ToolUtils.setIconClickable(btn, null);
                break;
            }
            default:
                return;
        }

    }
}
