package com.xiaomi.trustservice;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ZzResScratch {
    @Test
    public void inflateAll() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), StyleResources.Theme_myTransparent);
        LayoutInflater inf = LayoutInflater.from(ctx).cloneInContext(ctx);
        inf.setFactory2(new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context c, AttributeSet a) {
                if (name.startsWith("com.xiaomi.trustservice.lockscreenui")) {
                    if (name.contains("KeyButton")) return new TextView(c, a);
                    return new LinearLayout(c, a);
                }
                if (name.equals("view")) {
                    String cls = a.getAttributeValue(null, "class");
                    if (cls != null && cls.contains("KeyButton")) return new TextView(c, a);
                }
                return null;
            }
            public View onCreateView(String n, Context c, AttributeSet a) { return onCreateView(null, n, c, a); }
        });
        int[] layouts = {LayoutResources.activity_face_auth_uiactivity, LayoutResources.activity_lock_screen_uiactivity,
            LayoutResources.auth_input_numeric_view, LayoutResources.auth_input_view, LayoutResources.error_tip_view,
            LayoutResources.gesture_draw_view, LayoutResources.keyboard_container_view, LayoutResources.keyboard_key_preview_text,
            LayoutResources.keyboard_letter_board, LayoutResources.keyboard_number_board, LayoutResources.keyboard_symbol_board,
            LayoutResources.keyboard_view, LayoutResources.miuix_style_dialog_layout, LayoutResources.miuix_style_dialog_button_panel};
        for (int l : layouts) {
            FrameLayout root = new FrameLayout(ctx);
            inf.inflate(l, root, true);
            System.out.println("OK " + ctx.getResources().getResourceEntryName(l) + " children=" + ((ViewGroup) root.getChildAt(0) instanceof ViewGroup ? ((ViewGroup) root.getChildAt(0)).getChildCount() : -1) + " rootChildren=" + root.getChildCount());
        }
        FrameLayout r = new FrameLayout(ctx);
        inf.inflate(LayoutResources.keyboard_symbol_board, r, true);
        ViewGroup b = (ViewGroup) r.getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.getChildCount(); i++) sb.append('[').append(b.getChildAt(i).getTag()).append(((TextView) b.getChildAt(i)).getText()).append(']');
        System.out.println(sb);
        System.out.println(b.getChildAt(0).getBackground() + " " + ctx.getDrawable(DrawableResources.keyboard_caps_lock_pressed_list) + " " + ctx.getDrawable(DrawableResources.keyboard_caps_lock_pressed_list).getCurrent());
        android.view.animation.AnimationUtils.loadLayoutAnimation(ctx, AnimResourceIds.upward_layout_main);
        android.view.animation.AnimationUtils.loadAnimation(ctx, AnimResourceIds.password_stretch_to_bottom);
        android.view.animation.AnimationUtils.loadAnimation(ctx, AnimResourceIds.keyboard_stretch_from_bottom);
        System.out.println(ctx.getString(StringResources.keyboard_title, "Pad") + " / " + ctx.getResources().getString(StringResources.remote_system_tempering, "Car"));
        com.xiaomi.trustservice.miui.widget.AlertDialog d = new com.xiaomi.trustservice.miui.widget.AlertDialog(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), StyleResources.Theme_MiuixStyleDialog));
        d.setTitle(StringResources.system_warning);
        d.setMessage("m");
        d.setPositiveButton(StringResources.alert_confirm, null);
        d.show();
        System.out.println("dialog " + d.isShowing() + " " + ((TextView) d.findViewById(IdResources.alertTitle)).getText() + " " + ((Button) d.findViewById(android.R.id.button1)).getText());
    }
}
