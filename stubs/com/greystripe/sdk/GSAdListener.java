// Stand-in for the Greystripe listener, declaring only the callbacks the app overrides;
// not the vendor's SDK.
package com.greystripe.sdk;

public interface GSAdListener {
	void onAdClickthrough(GSAd ad);
	void onAdCollapse(GSAd ad);
	void onAdDismissal(GSAd ad);
	void onAdExpansion(GSAd ad);
	void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode);
	void onFetchedAd(GSAd ad);
}
