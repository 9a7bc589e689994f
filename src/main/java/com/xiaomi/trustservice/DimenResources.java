/*
 * Maps each named dimension entry to a fixed int in public static fields of an abstract class,
 * read as DimenResources.name without an instance. The fields are not final, so they are read at
 * run time and cannot serve as case labels in a switch, which needs compile-time constants. Values
 * are distinct and increase down the list, from 2131099805 to 2131100183.
 */
package com.xiaomi.trustservice;

public abstract class DimenResources
{
	public static int keyboard_key_preview_radius = 2131099805;
	public static int keyboard_key_radius = 2131099806;
	public static int keyboard_key_stroke_width = 2131099807;
	public static int keyboard_normal_key_text_size = 2131099808;
	public static int keyboard_padding_left = 2131099809;
	public static int keyboard_padding_top = 2131099810;
	public static int keyboard_password_radius = 2131099811;
	public static int keyboard_shift_key_text_size = 2131099812;
	public static int keyboard_special_key_text_size = 2131099813;
	public static int keyboard_view_height = 2131099814;
	public static int keyguard_message_exit_text_size = 2131099815;
	public static int keyguard_message_title_margin_left = 2131099816;
	public static int keyguard_message_title_text_size = 2131099817;
	public static int lock_pattern_dot_hit_factor = 2131099818;
	public static int lock_pattern_dot_line_width = 2131099819;
	public static int lock_pattern_dot_size = 2131099820;
	public static int lock_pattern_dot_size_activated = 2131099821;
	public static int lock_pattern_fade_away_gradient_width = 2131099822;
	/**
	 * The values jump here from 2131099822 to 2131100154, so this group does not continue the
	 * keyboard and lock pattern range above it.
	 */
	public static int miui_keyguard_password_view_key_board_view_bottom_margin = 2131100154;
	public static int miui_keyguard_password_view_key_board_view_height = 2131100155;
	public static int miui_keyguard_password_view_key_board_view_top_margin = 2131100156;
	/**
	 * The num_key_board entries mirror the key_board entries above them, bottom margin, height and
	 * top margin, each with its own value. A caller sizing the numeric board must read these three
	 * fields rather than reuse the others.
	 */
	public static int miui_keyguard_password_view_num_key_board_view_bottom_margin = 2131100157;
	public static int miui_keyguard_password_view_num_key_board_view_height = 2131100158;
	public static int miui_keyguard_password_view_num_key_board_view_top_margin = 2131100159;
	/**
	 * The miuix_appcompat entries from here to the end are consecutive, 2131100160 through
	 * 2131100183, and the name alone separates button, dialog and text entries.
	 */
	public static int miuix_appcompat_button_bg_corner_radius = 2131100160;
	public static int miuix_appcompat_button_content_safe_padding = 2131100161;
	public static int miuix_appcompat_button_height = 2131100162;
	public static int miuix_appcompat_button_text_size = 2131100163;
	public static int miuix_appcompat_dialog_bg_corner_radius = 2131100164;
	public static int miuix_appcompat_dialog_border_padding = 2131100165;
	public static int miuix_appcompat_dialog_btn_margin_horizontal = 2131100166;
	public static int miuix_appcompat_dialog_btn_margin_vertical = 2131100167;
	public static int miuix_appcompat_dialog_button_panel_horizontal_margin = 2131100168;
	public static int miuix_appcompat_dialog_button_vertical_margin = 2131100169;
	public static int miuix_appcompat_dialog_content_margin_bottom = 2131100170;
	public static int miuix_appcompat_dialog_icon_drawable_height = 2131100171;
	public static int miuix_appcompat_dialog_icon_drawable_margin = 2131100172;
	public static int miuix_appcompat_dialog_icon_drawable_width = 2131100173;
	public static int miuix_appcompat_dialog_max_width = 2131100174;
	public static int miuix_appcompat_dialog_middle_margin = 2131100175;
	public static int miuix_appcompat_dialog_minor_margin = 2131100176;
	public static int miuix_appcompat_dialog_panel_horizontal_padding = 2131100177;
	public static int miuix_appcompat_dialog_panel_horizontal_small_padding = 2131100178;
	public static int miuix_appcompat_dialog_panel_vertical_padding = 2131100179;
	public static int miuix_appcompat_dialog_title_text_size = 2131100180;
	public static int miuix_appcompat_dialog_title_vertical_margin_bottom = 2131100181;
	public static int miuix_appcompat_secondary_text_size = 2131100182;
	public static int miuix_appcompat_title_text_size = 2131100183;
}
