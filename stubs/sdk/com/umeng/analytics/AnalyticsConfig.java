package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig, which no registry serves. Only the
 * member the app calls; it records nothing.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean encrypt) {
	}
}
