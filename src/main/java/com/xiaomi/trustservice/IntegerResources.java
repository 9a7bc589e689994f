/*
 * Names two lock pattern fade-out entries as static int fields.
 */
package com.xiaomi.trustservice;

public abstract class IntegerResources
{
	public static int lock_pattern_line_fade_out_delay = 2131296265;
	public static int lock_pattern_line_fade_out_duration = 2131296266;
}
