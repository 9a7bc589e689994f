/*
 * Pairs the 17-entry LockPatternView array with 17 index fields, 0 through 16, where each index
 * names one position in that array. Both the array and its elements are mutable, so a write
 * anywhere would change what every later reader sees.
 */
package com.xiaomi.trustservice;

public abstract class StyleableResources
{
	public static int[] LockPatternView = {2130903097, 2130903099, 2130903101, 2130903168, 2130903169, 2130903170,
			2130903171, 2130903246, 2130903247, 2130903249, 2130903399, 2130903451, 2130903886, 2130903896, 2130903943,
			2130904046, 2130904259};
	/**
	 * With no initializer, this field defaults to 0 and so selects the array's first entry,
	 * 2130903097. In the same way, errorColor is 11 and selects 2130903451.
	 */
	public static int LockPatternView_arrowGreenUpBmp;
	public static int LockPatternView_arrowRedUpBmp = 1;
	public static int LockPatternView_aspect = 2;
	public static int LockPatternView_btnDefaultBackgroundBmp = 3;
	public static int LockPatternView_btnDefaultBmp = 4;
	public static int LockPatternView_btnRedBmp = 5;
	public static int LockPatternView_btnTouchedBmp = 6;
	public static int LockPatternView_circleDefaultBmp = 7;
	public static int LockPatternView_circleGreenBmp = 8;
	public static int LockPatternView_circleRedBmp = 9;
	public static int LockPatternView_diameterFactor = 10;
	public static int LockPatternView_errorColor = 11;
	public static int LockPatternView_paintColor = 12;
	public static int LockPatternView_pathStrokeAlpha = 13;
	public static int LockPatternView_regularColor = 14;
	public static int LockPatternView_successColor = 15;
	public static int LockPatternView_wrongColor = 16;
}
