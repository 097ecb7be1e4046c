// Stand-in for the Flurry analytics agent, written from the app's calls; not the vendor's SDK.
// Events are only written to the log.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.d("FlurryAgent", event + " " + params);
	}
}
