// Stand-in for the MoPub interstitial, written from the app's calls; not the vendor's SDK.
// load() answers "loaded" on the main looper, or "failed" without a network; show() displays nothing.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

	public interface MoPubInterstitialListener {
		void OnInterstitialLoaded();
		void OnInterstitialFailed();
	}

	private MoPubInterstitialListener listener;
	private boolean destroyed;
	private final Activity activity;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setListener(MoPubInterstitialListener listener) {
		this.listener = listener;
	}

	/** Without a connected network the listener hears "failed". */
	public void load() {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected())
			postLoaded();
		else
			customEventDidFailToLoadAd();
	}

	/** Shows nothing. */
	public void show() {
	}

	/** After destroy() no callback is delivered. */
	public void destroy() {
		destroyed = true;
		listener = null;
	}

	/** A custom event reports success: the listener hears "loaded". */
	public void customEventDidLoadAd() {
		postLoaded();
	}

	/** A custom event reports failure: the listener hears "failed". */
	public void customEventDidFailToLoadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.OnInterstitialFailed();
			}
		});
	}

	private void postLoaded() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.OnInterstitialLoaded();
			}
		});
	}
}
