// Stand-in for the Vungle video SDK, written from the app's calls; not the vendor's SDK.
// A video is available once init() has run; a displayed video is "watched to the end".
package com.vungle.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

	public interface EventListener {
		void onVungleView(double watchedTime, double totalTime);
		void onVungleAdStart();
		void onVungleAdEnd();
	}

	/** Length in seconds of the pretend video. */
	static final double VIDEO_SECONDS = 30.0;

	private static boolean initialised;
	private static EventListener eventListener;

	private VunglePub() {
	}

	public static void init(Context context, String appId) {
		initialised = true;
	}

	public static void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	public static boolean isVideoAvailable() {
		return initialised;
	}

	public static void displayAdvert() {
		play();
	}

	public static void displayIncentivizedAdvert(boolean showCloseButton) {
		play();
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	/**
	 * Posts start, a full view (watched == total) and end, in that order, to the listener set
	 * at the time of the call. Does nothing if no video is available.
	 */
	private static void play() {
		final EventListener listener = eventListener;
		if (!isVideoAvailable() || listener == null)
			return;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onVungleAdStart();
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onVungleView(VIDEO_SECONDS, VIDEO_SECONDS);
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onVungleAdEnd();
			}
		});
	}
}
