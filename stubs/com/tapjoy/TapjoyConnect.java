// Stand-in for the Tapjoy connect singleton, written from the app's calls; not the vendor's SDK.
package com.tapjoy;

public class TapjoyConnect {

	private static TapjoyConnect instance;

	private TapjoyConnect() {
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null)
			instance = new TapjoyConnect();
		return instance;
	}

	/** Shows nothing. */
	public void showFullScreenAd() {
	}
}
