// Stand-in for the Greystripe full-screen ad, written from the app's calls; not the vendor's SDK.
// fetch() answers "fetched" on the main looper; display() shows nothing and uses the ad up.
package com.greystripe.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GSFullscreenAd implements GSAd {

	private final List<GSAdListener> listeners = new ArrayList<GSAdListener>();
	private boolean ready;

	public GSFullscreenAd(Context context, String appId) {
	}

	public void addListener(GSAdListener listener) {
		listeners.add(listener);
	}

	public boolean isAdReady() {
		return ready;
	}

	/** Later, on the main looper: the ad becomes ready and every listener hears onFetchedAd. */
	public void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				for (GSAdListener listener : new ArrayList<GSAdListener>(listeners))
					listener.onFetchedAd(GSFullscreenAd.this);
			}
		});
	}

	/** Shows nothing; the ad is used up. */
	public void display() {
		ready = false;
	}
}
