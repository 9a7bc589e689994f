/*
 * Maps each named style to a public static int in an abstract class, read as StyleResources.name.
 * Unlike the other resource classes here, the listing order does not follow the values, so
 * position in the list says nothing about a field's number.
 */
package com.xiaomi.trustservice;

public abstract class StyleResources
{
	public static int KeyboardButtonNormal = 2131820828;
	public static int KeyboardButtonSpecial = 2131820829;
	public static int KeyboardPasswordBox = 2131820830;
	public static int Miuix_AppCompat_TextAppearance = 2131820851;
	public static int Miuix_AppCompat_TextAppearance_DialogTitle = 2131820852;
	public static int Miuix_AppCompat_TextAppearance_Medium = 2131820853;
	public static int Miuix_AppCompat_TextAppearance_Widget = 2131820854;
	public static int Miuix_AppCompat_TextAppearance_Widget_Button = 2131820855;
	public static int Miuix_AppCompat_TextAppearance_WindowTitle = 2131820856;
	public static int Theme = 2131821061;
	public static int Theme_Dialog = 2131821090;
	public static int Theme_MiuixStyleDialog = 2131821165;
	public static int Theme_myTransparent = 2131821166;
	public static int Widget = 2131821279;
	/**
	 * Although listed between Widget and Widget_AlertDialog, this field holds 2131821660, the
	 * highest value in the class.
	 */
	public static int WidgetLockPatternView = 2131821660;
	public static int Widget_AlertDialog = 2131821280;
	public static int Widget_AlertDialog_Style_Light = 2131821281;
	public static int Widget_AlertDialog_Theme_Dark = 2131821282;
	public static int Widget_AlertDialog_Theme_Light = 2131821283;
	public static int Widget_Button = 2131821357;
	public static int Widget_ButtonBar = 2131821359;
	/**
	 * This field holds 2131821358, which is one below Widget_ButtonBar's value, even though it is
	 * listed after it.
	 */
	public static int Widget_Button_Primary = 2131821358;
	public static int Widget_DialogTitle = 2131821373;
}
