// Stand-in for an AdColony video ad, holding plain play counters; not the vendor's SDK.
package com.jirbo.adcolony;

public class AdColonyVideoAd {

	private int v4vcPlays;
	private int v4vcPlayCap;

	public int getV4VCPlays() {
		return v4vcPlays;
	}

	public int getV4VCPlayCap() {
		return v4vcPlayCap;
	}
}
