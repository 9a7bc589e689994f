/*
 * Names the two raw entries, car_chain and car_chain_test, as static ints.
 */
package com.xiaomi.trustservice;

public abstract class RawResources
{
	public static int car_chain = 2131689472;
	public static int car_chain_test = 2131689473;
}
