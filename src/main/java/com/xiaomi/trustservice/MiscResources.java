/*
 * Holds the single keyboard_error_subtitle entry as a static int.
 */
package com.xiaomi.trustservice;

public abstract class MiscResources
{
	public static int keyboard_error_subtitle = 2131623936;
}
