// Stand-in for the AdColony video-for-virtual-currency listener; not the vendor's SDK.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onV4VCResult(boolean success, String name, int amount);
}
