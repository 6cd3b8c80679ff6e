/*
 * Stand-in for the AdWhirl ad library's manager, which no registry serves. There is no ad
 * server to fetch a configuration from, so the timeout is taken and not used.
 */
package com.adwhirl;

public class AdWhirlManager {
	public static void setConfigExpireTimeout(long timeout) {
	}
}
