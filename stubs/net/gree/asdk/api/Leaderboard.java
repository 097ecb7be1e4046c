// Stand-in for the GREE leaderboard, reduced to score submission; not the vendor's SDK.
// Nothing is sent anywhere: every submission answers "success" on the main looper.
package net.gree.asdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class Leaderboard {

	public interface SuccessListener {
		void onSuccess();
		void onFailure(int responseCode, HashMap<String, List<String>> headers, String response);
	}

	private Leaderboard() {
	}

	public static void createScore(String leaderboardId, long score, final SuccessListener listener) {
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
