// Stand-in for the AdColony video listener; not the vendor's SDK.
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
	void onAdColonyVideoStarted();
	void onAdColonyVideoFinished();
}
