/*
 * Maps each named text entry to a public static int in an abstract class, read as
 * StringResources.name without an instance. The fields are not final, so they are read at run time
 * and cannot be used as switch case labels. Values are distinct and increase down the list, with
 * gaps such as 2131755082 to 2131755186.
 */
package com.xiaomi.trustservice;

public abstract class StringResources {
    public static int accessibility_keyboard_delete_button = 2131755035;
    public static int accessibility_keyboard_letter_board_caps_lock_button = 2131755036;
    public static int accessibility_keyboard_letter_board_shift2number_button = 2131755037;
    public static int accessibility_keyboard_letter_board_shift2symbol_button = 2131755038;
    public static int accessibility_keyboard_ok_button = 2131755039;
    public static int accessibility_keyboard_symbol_board_shift2letter_button = 2131755040;
    public static int accessibility_keyboard_symbol_board_symbol_lock_button = 2131755041;
    public static int alert_confirm = 2131755042;
    public static int app_name = 2131755044;
    public static int hint_password = 2131755062;
    public static int hint_password_error = 2131755063;
    public static int keyboard_error_title = 2131755070;
    public static int keyboard_key = 2131755071;
    public static int keyboard_key_back = 2131755072;
    public static int keyboard_key_space = 2131755073;
    public static int keyboard_num_close_btn = 2131755074;
    public static int keyboard_num_delete_btn = 2131755075;
    public static int keyboard_title = 2131755076;
    public static int keyboard_title2 = 2131755077;
    public static int lockscreen_access_pattern_area = 2131755078;
    public static int lockscreen_access_pattern_cell_added_verbose = 2131755079;
    public static int lockscreen_access_pattern_cleared = 2131755080;
    public static int lockscreen_access_pattern_detected = 2131755081;
    public static int lockscreen_access_pattern_start = 2131755082;
    /**
     * The three remote_ entries each parallel a non-remote entry of the same base name, for
     * example remote_virtual_device at 2131755188 and virtual_device at 2131755200. They are
     * separate values, so the caller must choose the variant.
     */
    public static int remote_security_module_shutdown = 2131755186;
    public static int remote_system_tempering = 2131755187;
    public static int remote_virtual_device = 2131755188;
    public static int security_module_shutdown = 2131755193;
    public static int system_tempering = 2131755197;
    public static int system_warning = 2131755198;
    /**
     * The name is used as it stands. Looking it up under the spelling unknown_error would not
     * compile.
     */
    public static int unknow_error = 2131755199;
    public static int virtual_device = 2131755200;
}
