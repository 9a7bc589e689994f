/*
 * Holds one public static int per named color entry, so other code can refer to a color by field
 * name instead of by a literal number. The class is abstract and has only static fields, so
 * callers read ColorResources.name directly and never need an instance. Because the fields are not
 * final, each read fetches the field's current value at run time rather than a copy fixed into the
 * caller, and an assignment anywhere would change what every later reader sees. Values are
 * distinct and increase down the list, from 2131034145 to 2131034826.
 */
package com.xiaomi.trustservice;

public abstract class ColorResources
{
	public static int black = 2131034145;
	public static int colorError = 2131034158;
	/**
	 * DrawableResources declares a field with this same name but the value 2131165348. Code that
	 * statically imports both classes must qualify the name, and using one in place of the other
	 * compiles without error but refers to a different entry.
	 */
	public static int keyboard_key_cap_pressed_bg = 2131034207;
	public static int keyboard_key_normal_bg_solid = 2131034208;
	public static int keyboard_key_normal_bg_stroke = 2131034209;
	public static int keyboard_key_normal_pressed_bg_solid = 2131034210;
	public static int keyboard_key_special_bg_solid = 2131034211;
	public static int keyboard_key_special_bg_stroke = 2131034212;
	public static int keyboard_key_special_pressed_bg_solid = 2131034213;
	public static int keyboard_key_text_normal = 2131034214;
	public static int keyboard_preview_text = 2131034215;
	public static int keyguard_message_title_text_color = 2131034216;
	public static int lock_pattern_view_regular_color = 2131034217;
	public static int lock_pattern_view_success_color = 2131034218;
	/**
	 * The values jump here from 2131034218 to 2131034684, so the ids do not form one contiguous
	 * range and no field's value can be worked out from its neighbour's.
	 */
	public static int miui_pattern_lockscreen_heavy_paint_color = 2131034684;
	public static int miui_pattern_lockscreen_paint_color = 2131034685;
	/**
	 * Most miuix_ names come in _dark and _light pairs that each hold their own value, for example
	 * 2131034686 for the dark action bar title text color and 2131034689 for the light one.
	 * Nothing in this class chooses between the two, so the caller must pick the matching field
	 * itself.
	 */
	public static int miuix_appcompat_action_bar_title_text_color_dark = 2131034686;
	public static int miuix_appcompat_action_bar_title_text_color_disabled_dark = 2131034687;
	public static int miuix_appcompat_action_bar_title_text_color_disabled_light = 2131034688;
	public static int miuix_appcompat_action_bar_title_text_color_light = 2131034689;
	public static int miuix_appcompat_action_bar_title_text_dark = 2131034690;
	public static int miuix_appcompat_action_bar_title_text_light = 2131034691;
	public static int miuix_appcompat_bright_foreground_dark = 2131034692;
	public static int miuix_appcompat_bright_foreground_dark_disabled = 2131034693;
	public static int miuix_appcompat_bright_foreground_light = 2131034694;
	public static int miuix_appcompat_bright_foreground_light_disabled = 2131034695;
	public static int miuix_appcompat_btn_bg_color_dark = 2131034696;
	public static int miuix_appcompat_btn_bg_color_light = 2131034697;
	public static int miuix_appcompat_btn_bg_primary_color_dark = 2131034698;
	public static int miuix_appcompat_btn_bg_primary_color_light = 2131034699;
	public static int miuix_appcompat_button_text_color_guide_dark = 2131034700;
	public static int miuix_appcompat_button_text_color_guide_light = 2131034701;
	public static int miuix_appcompat_button_text_dark = 2131034702;
	public static int miuix_appcompat_button_text_light = 2131034703;
	public static int miuix_appcompat_coloured_btn_fg_color_dark = 2131034704;
	public static int miuix_appcompat_coloured_btn_fg_color_light = 2131034705;
	public static int miuix_appcompat_default_btn_fg_color_dark = 2131034706;
	public static int miuix_appcompat_default_btn_fg_color_light = 2131034707;
	public static int miuix_appcompat_dialog_default_bg_color_dark = 2131034708;
	public static int miuix_appcompat_dialog_default_bg_color_light = 2131034709;
	/**
	 * The dialog primary button background has four separate entries, disabled or normal, each in
	 * a dark and a light form, at the consecutive values 2131034710 through 2131034713.
	 */
	public static int miuix_appcompat_dialog_default_button_bg_primary_color_disabled_dark = 2131034710;
	public static int miuix_appcompat_dialog_default_button_bg_primary_color_disabled_light = 2131034711;
	public static int miuix_appcompat_dialog_default_button_bg_primary_color_normal_dark = 2131034712;
	public static int miuix_appcompat_dialog_default_button_bg_primary_color_normal_light = 2131034713;
	public static int miuix_appcompat_dialog_default_button_disabled_text_dark = 2131034714;
	public static int miuix_appcompat_dialog_default_button_disabled_text_light = 2131034715;
	public static int miuix_appcompat_dialog_default_button_text_color_dark = 2131034716;
	public static int miuix_appcompat_dialog_default_button_text_color_guide_disabled_dark = 2131034717;
	public static int miuix_appcompat_dialog_default_button_text_color_guide_disabled_light = 2131034718;
	public static int miuix_appcompat_dialog_default_button_text_color_guide_normal_dark = 2131034719;
	public static int miuix_appcompat_dialog_default_button_text_color_guide_normal_light = 2131034720;
	public static int miuix_appcompat_dialog_default_button_text_color_light = 2131034721;
	public static int miuix_appcompat_dialog_default_title_text_color_dark = 2131034722;
	public static int miuix_appcompat_dialog_default_title_text_color_light = 2131034723;
	public static int miuix_appcompat_highlighted_text_dark = 2131034724;
	public static int miuix_appcompat_highlighted_text_light = 2131034725;
	public static int miuix_appcompat_hint_edit_text_color_dark = 2131034726;
	public static int miuix_appcompat_hint_edit_text_color_light = 2131034727;
	public static int miuix_appcompat_link_text_dark = 2131034728;
	public static int miuix_appcompat_link_text_light = 2131034729;
	public static int miuix_appcompat_normal_text_dark = 2131034730;
	public static int miuix_appcompat_normal_text_light = 2131034731;
	/**
	 * Unlike its neighbours, this entry has no _dark or _light twin.
	 */
	public static int miuix_appcompat_transparent = 2131034732;
	/**
	 * The blue primary entries split four ways, dark or light by default or disable, at the
	 * consecutive values 2131034733 through 2131034736.
	 */
	public static int miuix_color_blue_dark_primary_default = 2131034733;
	public static int miuix_color_blue_dark_primary_disable = 2131034734;
	public static int miuix_color_blue_light_primary_default = 2131034735;
	public static int miuix_color_blue_light_primary_disable = 2131034736;
	/**
	 * The hovered and pressed mask entries follow the same dark and light split, at 2131034737
	 * through 2131034740.
	 */
	public static int miuix_color_dark_hovered_mask = 2131034737;
	public static int miuix_color_dark_pressed_mask = 2131034738;
	public static int miuix_color_light_hovered_mask = 2131034739;
	public static int miuix_color_light_pressed_mask = 2131034740;
	/**
	 * After this point the list runs with small gaps, 2131034798, 2131034807 and so on, so
	 * adjacent names are not adjacent numbers either.
	 */
	public static int pattern_lockscreen_paint_error_color = 2131034798;
	public static int purple_200 = 2131034807;
	public static int purple_500 = 2131034808;
	public static int purple_700 = 2131034809;
	public static int teal_200 = 2131034822;
	public static int teal_700 = 2131034823;
	public static int white = 2131034826;
}
