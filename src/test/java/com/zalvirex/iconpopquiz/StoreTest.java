/*
 * Robolectric tests for the store screen, reached from the title screen's token counter. They
 * check the one-time share and review rewards of 2000 tokens each, and that these stay claimed
 * after a reload. They also cover the repeatable video reward and its rule for partly watched
 * videos, the offline dialog, and the static banner that cycles its images when no network ad is
 * showing. Rewards are read from Global.token and the global flags, and opened pages from the
 * shadow's next started intent.
 */
package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	static StoreActivity openStore() {
		MainActivity title = AppDriver.startToTitle();
		AppDriver.click(title, R.id.tv_token);
		return AppDriver.next(title, StoreActivity.class);
	}

	static String shownTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	static String tokenText(StoreActivity s) {
		return ((TextView) s.findViewById(R.id.tv_token)).getText().toString();
	}

	/** Clicks a share or review button: its page opens, 2000 tokens are paid, the button shows claimed. */
	static void claim(StoreActivity store, int button, String url) {
		// Reads the balance before the click, so the check is relative to any earlier rewards.
		int before = Global.token;
		AppDriver.click(store, button);
		Intent page = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Passes the link as the failure message, so a mismatch shows what was opened.
		assertTrue(page.getDataString(), page.getDataString().contains(url));
		assertEquals(before + 2000, Global.token);
		assertTrue(store.findViewById(button).isSelected());
	}

	@Test
	public void twitterSharePays() {
		claim(openStore(), R.id.btnTwitter, "twitter_share");
	}

	@Test
	public void facebookSharePays() {
		claim(openStore(), R.id.btnFacebook, "facebook_share");
	}

	@Test
	public void reviewOpensStorePageAndPays() {
		claim(openStore(), R.id.btnReview, "market://details?id=com.zalvirex.iconpopquiz");
		// A review also sets the reviewed flag.
		assertTrue(Global.isGlobalFlag(Global.FLAG_HAS_REVIEWED));
	}

	@Test
	public void rewardsArePaidOnceAndStayClaimedAfterRestart() {
		StoreActivity store = openStore();
		int[] buttons = { R.id.btnTwitter, R.id.btnFacebook, R.id.btnReview };
		for (int b : buttons)
			AppDriver.click(store, b);
		int paid = Global.token;
		// Three one-time rewards of 2000 tokens make 6000.
		assertEquals(6000, paid);
		for (int b : buttons) {
			// Clearing first means a null below proves the repeat click started nothing.
			shadowOf(store).clearNextStartedActivities();
			AppDriver.click(store, b);
			assertNull(shadowOf(store).getNextStartedActivity());
			assertEquals(paid, Global.token);
		}

		// startApp reloads the saved state. The store rebuilt after it must show the total grouped
		// as 6,000 with all three buttons claimed, while the video button stays unclaimed because
		// it can pay again.
		AppDriver.startApp();
		StoreActivity again = Robolectric.buildActivity(StoreActivity.class).setup().get();
		assertEquals(paid, Global.token);
		assertEquals("6,000", tokenText(again));
		for (int b : buttons)
			assertTrue(again.findViewById(b).isSelected());
		assertFalse(again.findViewById(R.id.btnWatchVideo).isSelected());
	}

	@Test
	public void watchedVideoPaysAndOffersAnother() {
		StoreActivity store = openStore();
		AppDriver.click(store, R.id.btnWatchVideo);
		assertEquals(CommonActivity.VIDEO_REWARD, Global.token);
		assertEquals("100", tokenText(store));
		// After paying, a Free Tokens dialog offers another video, and its positive button pays a
		// second reward.
		assertEquals("Free Tokens", shownTitle());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(2 * CommonActivity.VIDEO_REWARD, Global.token);
	}

	@Test
	public void offlineNothingIsPaidAndNoConnectionShows() {
		StoreActivity store = openStore();
		shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int b : new int[] { R.id.btnTwitter, R.id.btnFacebook, R.id.btnReview, R.id.btnWatchVideo }) {
			// Cleared for each button, so shownTitle reads the dialog from this click.
			ShadowDialog.reset();
			AppDriver.click(store, b);
			assertEquals("No Internet Connection", shownTitle());
			assertFalse(store.findViewById(b).isSelected());
		}
		assertNull(shadowOf(store).getNextStartedActivity());
		assertEquals(0, Global.token);
		// The three flag bits are tested as one mask, expected unset.
		assertFalse(Global.isGlobalFlag(Global.FLAG_HAS_REVIEWED | Global.FLAG_SHARE_FACEBOOK | Global.FLAG_SHARE_TWITTER));
	}

	static List<String> shownTitles() {
		List<String> titles = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			titles.add(shadowOf((AlertDialog) d).getTitle().toString());
		return titles;
	}

	@Test
	public void videoPaysOnlyForFourFifthsOfARewardedVideo() {
		StoreActivity store = openStore();
		ADS_VIDEO video = store.ads_video;
		// Marked as a rewarded video so the view callback applies the reward rule. 24 of 30 is
		// 0.8, four fifths, and pays; 23 of 30 is about 0.77 and shows No Tokens Awarded instead.
		video.showedVideo = ADS_VIDEO.SHOW_VIDEO_REWARDED;

		video.onVungleView(24, 30);
		AppDriver.idle();
		assertEquals(CommonActivity.VIDEO_REWARD, Global.token);
		assertFalse(shownTitles().contains("No Tokens Awarded"));

		ShadowDialog.reset();
		video.onVungleView(23, 30);
		AppDriver.idle();
		assertEquals(CommonActivity.VIDEO_REWARD, Global.token);
		assertTrue(shownTitles().contains("No Tokens Awarded"));

		// An interstitial, watched to the end, pays nothing and asks nothing.
		ShadowDialog.reset();
		// Not a rewarded video, so nothing is paid and no dialog is shown.
		video.showVungleInterstitial();
		AppDriver.idle();
		assertEquals(CommonActivity.VIDEO_REWARD, Global.token);
		assertTrue(shownTitles().isEmpty());
	}

	static Bitmap bannerImage(ImageView banner) {
		return ((BitmapDrawable) banner.getDrawable()).getBitmap();
	}

	/** Waits in real time for Banner's thread to swap in the wanted image. */
	static void awaitBanner(ImageView banner, Bitmap wanted) throws InterruptedException {
		// Polls up to 30 times at 100 ms each, about 3 s, idling the main looper so a swap the
		// thread posted is applied.
		for (int i = 0; i < 30 && bannerImage(banner) != wanted; i++) {
			Thread.sleep(100);
			AppDriver.idle();
		}
		assertSame(wanted, bannerImage(banner));
	}

	@Test
	public void staticBannerSwapsItsImagesAndOpensTheStore() throws InterruptedException {
		StoreActivity store = openStore();
		ImageView banner = (ImageView) store.findViewById(R.id.btn_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Network ads have failed, so the static banner shows and cycles. Waiting for image 1 and
		// then image 0 proves it swaps both ways.
		assertEquals(Banner.ADS_FAILED, Banner.adsStatus);

		awaitBanner(banner, store.banner.bannerBmp[1]);
		awaitBanner(banner, store.banner.bannerBmp[0]);

		AppDriver.click(store, R.id.btn_banner);
		// Clicking the banner opens another store screen.
		AppDriver.next(store, StoreActivity.class);
	}

	@Test
	public void staticBannerShowsOfflineAfterANetworkAdHadLoaded() {
		StoreActivity store = openStore();
		// Reporting a loaded network ad hides the static banner; a store built later while offline
		// shows it again.
		store.banner.OnAdLoaded(store.banner._MoPubView);
		assertEquals(View.GONE, store.findViewById(R.id.btn_banner).getVisibility());
		shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StoreActivity again = Robolectric.buildActivity(StoreActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_banner).getVisibility());
	}

	@Test
	public void noBannerUnderNoBannerFlag() {
		MainActivity title = AppDriver.startToTitle();
		// Set before the store opens, so the store is built with no banner object and no banner
		// view, while the watch-video button still shows.
		Global.setGlobalFlag(Global.FLAG_NO_BANNER);
		AppDriver.click(title, R.id.tv_token);
		StoreActivity store = AppDriver.next(title, StoreActivity.class);
		assertNull(store.banner);
		assertNull(store.findViewById(R.id.btn_banner));
		assertTrue(store.findViewById(R.id.btnWatchVideo).isShown());
	}
}
