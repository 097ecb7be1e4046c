package com.zalvirex.iconpopquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.gree.asdk.api.Leaderboard;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen but the splash: banner and ad helpers, the token counter, connectivity,
 * bitmap decoding, analytics and the shared popups.
 */
public class CommonActivity extends Activity {

	static final String STORE_URL = "market://details?id=com.zalvirex.iconpopquiz";
	static final String LEADERBOARD_ID = "YOUR_GREE_LEADERBOARD_ID";
	static final int REVIEW_REWARD = 2000;
	static final int VIDEO_REWARD = 100;

	Banner banner = null;
	ADS_SINGLETON ads_singleton = null;
	ADS_VIDEO ads_video = null;
	Handler handler = new Handler();
	boolean clickBlocked = false;

	/** Releases clickBlocked when a dialog is closed with Back or a tap outside it. */
	DialogInterface.OnCancelListener releaseClick = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			clickBlocked = false;
		}
	};

	void init() {
	}

	void onRemoveBanner() {
	}

	public void canceled() {
	}

	public void onButtonBack(View view) {
		GlobalAudioPlayer.playClick();
		onBackPressed();
	}

	public void onButtonToken(View view) {
		GlobalAudioPlayer.playClick();
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
	}

	void flurryLogEvent(String event, String param, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(param, value);
		FlurryAgent.logEvent(event, params);
	}

	/**
	 * True when the device has a connected network; without one, and when showAlert is set, the
	 * no-connection popup is shown.
	 */
	static boolean checkReachability(CommonActivity act, boolean showAlert) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean online = info != null && info.isConnected();

		if (!online && showAlert)
			act.showPopupNoInternetConnection();

		return online;
	}

	boolean isOnline() {
		return checkReachability(this, false);
	}

	/**
	 * Decodes the bounds first, then the bitmap at the largest power-of-two sample size that keeps
	 * it at least reqWidth x reqHeight.
	 */
	static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		final int halfHeight = options.outHeight / 2;
		final int halfWidth = options.outWidth / 2;
		while ((halfHeight / inSampleSize) >= Math.max(reqHeight, 1) && (halfWidth / inSampleSize) >= Math.max(reqWidth, 1)) {
			inSampleSize *= 2;
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Drops the drawable callbacks of a view and its children, then the children, so the page's
	 * bitmaps can be released.
	 */
	static void unbindDrawables(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				unbindDrawables(vg.getChildAt(i));
			}
			vg.removeAllViews();
		}
	}

	void updateTokenDisplay() {
		TextView tv_token = (TextView) findViewById(R.id.tv_token);
		tv_token.setText(DecimalFormat.getInstance().format(Global.token));
	}

	void submitScore() {
		Leaderboard.createScore(LEADERBOARD_ID, Global.countScore(), new Leaderboard.SuccessListener() {
			@Override
			public void onSuccess() {
				Log.d("Leaderboard", "score submitted");
			}

			@Override
			public void onFailure(int responseCode, HashMap<String, List<String>> headers, String response) {
				Log.e("Leaderboard", "score not submitted: " + responseCode);
			}
		});
	}

	void getFreeTokensFromVideo() {
		Global.token += VIDEO_REWARD;
		Global.saveToken();
		updateTokenDisplay();
	}

	boolean getWatchVideoValentine2013() {
		return getSharedPreferences("unlockBox", MODE_PRIVATE).getBoolean("watchVideoValentine2013", false);
	}

	/**
	 * Opens the store page; the first time it opens, the review reward is paid and
	 * FLAG_HAS_REVIEWED saved.
	 */
	boolean goReview(Activity act) {
		if (!Global.showURL((CommonActivity) act, STORE_URL))
			return false;

		if (!Global.isGlobalFlag(Global.FLAG_HAS_REVIEWED)) {
			Global.token += REVIEW_REWARD;
			Global.saveToken();
			Global.setGlobalFlag(Global.FLAG_HAS_REVIEWED);
			Global.saveGlobalFlag();
		}
		return true;
	}

	void showAskForReviewAlert(final Activity act) {
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle("Enjoying IconPopQuiz?");
		alertDialog.setMessage("Please take a moment to review the game.");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goReview(act);
				clickBlocked = false;
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickBlocked = false;
			}
		});
		alertDialog.show();
	}

	void showPopup(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	void showPopupNoInternetConnection() {
		showPopup("No Internet Connection", "Please check your internet connection and try again.");
	}

	void showPopupRewardedVideoNotShowing() {
		showPopup("No Video Available", "There is no video to watch right now. Please try again later.");
	}

	void showPopupVCNotAwarded() {
		showPopup("No Tokens Awarded", "Watch the whole video to earn free tokens.");
	}

	void showWatchVideoAgainPopup() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Free Tokens");
		alertDialog.setMessage("Watch another video for more free tokens?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ads_video.showVideoRewardedZone();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	void showVungleInterstitial() {
		ads_video.showVungleInterstitial();
	}
}
