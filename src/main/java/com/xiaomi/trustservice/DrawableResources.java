/*
 * Maps each named drawable entry to a fixed int in public static, non-final fields of an abstract
 * class, read as DrawableResources.name without an instance. The values are distinct and increase
 * down the list, but with gaps, for example from 2131165324 to 2131165333 and from 2131165356 to
 * 2131165378.
 */
package com.xiaomi.trustservice;

public abstract class DrawableResources
{
	public static int ic_launcher_background = 2131165323;
	public static int ic_launcher_foreground = 2131165324;
	public static int keyboard_btn_delete = 2131165333;
	public static int keyboard_btn_enter = 2131165334;
	public static int keyboard_btn_key = 2131165335;
	public static int keyboard_btn_password = 2131165336;
	public static int keyboard_btn_special_key = 2131165337;
	public static int keyboard_caps_lock = 2131165338;
	/**
	 * Several keyboard icons have a plain entry plus _list and _pressed_list forms, each with its
	 * own value, so a caller must pick the exact form it needs.
	 */
	public static int keyboard_caps_lock_list = 2131165339;
	public static int keyboard_caps_lock_pressed = 2131165340;
	public static int keyboard_caps_lock_pressed_list = 2131165341;
	public static int keyboard_delete = 2131165342;
	public static int keyboard_delete_list = 2131165343;
	public static int keyboard_delete_pressed_list = 2131165344;
	public static int keyboard_enter = 2131165345;
	public static int keyboard_enter_list = 2131165346;
	public static int keyboard_enter_pressed_list = 2131165347;
	/**
	 * ColorResources has a field with this same name holding 2131034207, so the class name must be
	 * used to tell the two apart.
	 */
	public static int keyboard_key_cap_pressed_bg = 2131165348;
	public static int keyboard_key_normal_bg = 2131165349;
	public static int keyboard_key_normal_pressed_bg = 2131165350;
	public static int keyboard_key_preview_bg = 2131165351;
	public static int keyboard_key_special_bg = 2131165352;
	public static int keyboard_key_special_pressed_bg = 2131165353;
	public static int keyboard_lock = 2131165354;
	public static int keyboard_lock_list = 2131165355;
	public static int keyboard_lock_pressed_list = 2131165356;
	public static int miuix_appcompat_coloured_btn_fg_dark = 2131165378;
	public static int miuix_appcompat_coloured_btn_fg_light = 2131165379;
	public static int miuix_appcompat_default_btn_fg_dark = 2131165380;
	public static int miuix_appcompat_default_btn_fg_light = 2131165381;
	public static int miuix_appcompat_dialog_default_btn_bg_dark = 2131165382;
	/**
	 * Each dialog background or button drawable has a _common counterpart one value higher, for
	 * example 2131165382 and 2131165383.
	 */
	public static int miuix_appcompat_dialog_default_btn_bg_dark_common = 2131165383;
	public static int miuix_appcompat_dialog_default_btn_bg_light = 2131165384;
	public static int miuix_appcompat_dialog_default_btn_bg_light_common = 2131165385;
	public static int miuix_appcompat_dialog_default_btn_bg_primary_dark = 2131165386;
	public static int miuix_appcompat_dialog_default_btn_bg_primary_dark_common = 2131165387;
	public static int miuix_appcompat_dialog_default_btn_bg_primary_light = 2131165388;
	public static int miuix_appcompat_dialog_default_btn_bg_primary_light_common = 2131165389;
	public static int miuix_appcompat_dialog_round_bg_dark = 2131165390;
	public static int miuix_appcompat_dialog_round_bg_dark_common = 2131165391;
	public static int miuix_appcompat_dialog_round_bg_light = 2131165392;
	public static int miuix_appcompat_dialog_round_bg_light_common = 2131165393;
}
