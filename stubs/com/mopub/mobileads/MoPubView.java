// Stand-in for the MoPub banner view, written from the app's calls; not the vendor's SDK.
// It never has an ad: loadAd() answers "failed" on the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	public interface OnAdLoadedListener {
		void OnAdLoaded(MoPubView m);
	}

	public interface OnAdFailedListener {
		void OnAdFailed(MoPubView m);
	}

	public interface OnAdClickedListener {
		void OnAdClicked(MoPubView m);
	}

	private String adUnitId;
	private OnAdLoadedListener loadedListener;
	private OnAdFailedListener failedListener;
	private OnAdClickedListener clickedListener;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
		clickedListener = listener;
	}

	/** No ad is ever served; the failed listener hears so later, on the main looper. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && failedListener != null)
					failedListener.OnAdFailed(MoPubView.this);
			}
		});
	}

	/** After destroy() no callback is delivered. */
	public void destroy() {
		destroyed = true;
		loadedListener = null;
		failedListener = null;
		clickedListener = null;
	}
}
