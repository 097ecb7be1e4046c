// Stand-in for the AdColony SDK entry point, written from the app's calls; not the vendor's SDK.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

	private AdColony() {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
