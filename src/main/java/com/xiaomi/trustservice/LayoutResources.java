/*
 * Maps each named layout to a public static int in an abstract class, read as
 * LayoutResources.name. The values increase down the list, with a gap from 2131427360 to
 * 2131427377.
 */
package com.xiaomi.trustservice;

public abstract class LayoutResources {
    public static int activity_face_auth_uiactivity = 2131427356;
    public static int activity_lock_screen_uiactivity = 2131427357;
    public static int activity_main = 2131427358;
    public static int auth_input_numeric_view = 2131427359;
    /**
     * IdResources has a field with this same name but the value 2131230804, so the class name must
     * be used to tell the two apart.
     */
    public static int auth_input_view = 2131427360;
    public static int error_tip_view = 2131427377;
    public static int gesture_draw_view = 2131427378;
    public static int keyboard_container_view = 2131427379;
    public static int keyboard_key_preview_text = 2131427380;
    public static int keyboard_letter_board = 2131427381;
    public static int keyboard_number_board = 2131427382;
    public static int keyboard_symbol_board = 2131427383;
    public static int keyboard_view = 2131427384;
    public static int miuix_style_dialog_button_panel = 2131427404;
    public static int miuix_style_dialog_layout = 2131427405;
}
