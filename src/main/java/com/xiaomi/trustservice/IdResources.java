/*
 * Gives each named view id a public static int in an abstract class, read as IdResources.name with
 * no instance needed. The fields are not final, so any assignment would change the value every
 * later reader sees. Values are distinct and increase down the list, from 2131230791 to
 * 2131231234.
 */
package com.xiaomi.trustservice;

public abstract class IdResources {
    public static int alertTitle = 2131230791;
    public static int anim_root = 2131230796;
    /**
     * LayoutResources has a field with this same name holding 2131427360, so the class name must
     * be used to tell the two apart.
     */
    public static int auth_input_view = 2131230804;
    public static int auth_ui_view = 2131230805;
    public static int btn_back = 2131230821;
    public static int btn_back_button = 2131230822;
    public static int btn_caps_lock = 2131230823;
    public static int btn_letter_delete = 2131230824;
    public static int btn_letter_ok = 2131230825;
    public static int btn_letter_space = 2131230826;
    public static int btn_number_delete = 2131230827;
    public static int btn_shift2letter = 2131230828;
    public static int btn_shift2number = 2131230829;
    public static int btn_shift2symbol = 2131230830;
    public static int btn_symbol_delete = 2131230831;
    public static int btn_symbol_lock = 2131230832;
    public static int btn_symbol_ok = 2131230833;
    public static int btn_symbol_space = 2131230834;
    public static int buttonPanel = 2131230835;
    public static int button_close = 2131230836;
    public static int button_delete = 2131230837;
    public static int circle_view = 2131230854;
    public static int contentView = 2131230867;
    public static int error_view = 2131230918;
    public static int exit_button_exit = 2131230920;
    public static int gesture_button_exit = 2131230940;
    public static int gesture_view = 2131230941;
    public static int input_password = 2131230966;
    public static int item_sub_title = 2131230970;
    public static int item_title = 2131230971;
    public static int keyboard_letter = 2131230975;
    public static int keyboard_number = 2131230976;
    public static int keyboard_symbol = 2131230977;
    public static int keyguard_message_title = 2131230978;
    /**
     * This is a separate entry from keyguard_message_title, one value higher, not an alias of it.
     */
    public static int keyguard_message_title2 = 2131230979;
    public static int keyguard_pattern_view = 2131230980;
    public static int keypad_view = 2131230981;
    public static int lockPatternView = 2131230992;
    public static int mixed_password_keyboard_view_layout = 2131231022;
    public static int numeric_view = 2131231072;
    public static int parentPanel = 2131231082;
    public static int password_view = 2131231086;
    public static int preview_text = 2131231095;
    public static int show_dialog_btn = 2131231151;
    /**
     * space_pattern and space_pattren are two distinct fields, 2131231161 and 2131231162, so
     * swapping one spelling for the other refers to a different id.
     */
    public static int space_pattern = 2131231161;
    public static int space_pattren = 2131231162;
    public static int textAlign = 2131231202;
    public static int topPanel = 2131231223;
    public static int tv_des1 = 2131231233;
    public static int tv_des2 = 2131231234;
}
