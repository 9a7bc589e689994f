/*
 * Plain static int copies of three R.anim ids, taken when the class loads.
 */
package com.xiaomi.trustservice;

/**
 * The anim resources of the lock-screen input views, as aapt numbers them.
 */
public abstract class AnimResourceIds
{
	public static int keyboard_stretch_from_bottom = R.anim.keyboard_stretch_from_bottom;
	public static int password_stretch_to_bottom = R.anim.password_stretch_to_bottom;
	public static int upward_layout_main = R.anim.upward_layout_main;
}
