// Stand-in for the analytics SDK's EasyTracker: logs what it is given.
package com.google.android.apps.analytics.easytracking;

import android.util.Log;

/**
 * Single tracker shared by the whole app. Nothing is sent anywhere; every call is logged.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker tracker = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getTracker() {
		return tracker;
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void trackEventSampled(String category, String action, String label, int value,
			int samplePercent) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value
				+ " (sampled " + samplePercent + "%)");
	}

	public void setCustomVar(int slot, String name, String value, int scope) {
		Log.i(TAG, "custom var " + slot + ": " + name + " = " + value + " (scope " + scope + ")");
	}
}
