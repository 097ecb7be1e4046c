// Stand-in for the Chartboost SDK entry point, written from the app's calls; not the vendor's SDK.
// It shows nothing and sends no callbacks.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

	private static Chartboost shared;

	private Chartboost() {
	}

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
	}

	public void startSession() {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	/** Nothing is ever on screen, so there is nothing for Back to close. */
	public boolean onBackPressed() {
		return false;
	}

	/** Shows nothing. */
	public void showInterstitial() {
	}

	public void cacheInterstitial() {
	}
}
