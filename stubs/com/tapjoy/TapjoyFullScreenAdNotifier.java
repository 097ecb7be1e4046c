// Stand-in for the Tapjoy full-screen ad callback interface; not the vendor's SDK.
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();
	void getFullScreenAdResponseFailed(int error);
}
