/*
 * Stand-in for the AdWhirl ad library's targeting, which no registry serves. No ad is ever
 * requested, so test mode is taken and not used.
 */
package com.adwhirl;

public class AdWhirlTargeting {
	public static void setTestMode(boolean testMode) {
	}
}
