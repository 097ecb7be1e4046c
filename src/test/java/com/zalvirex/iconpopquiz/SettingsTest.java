/*
 * Robolectric tests that open the settings screen from the title screen and check its sound
 * toggle, the two-step game reset, and the statistics, how-to-play and credits screens it opens.
 * Buttons without ids are found by content description through press(), dialogs are answered
 * through the latest AlertDialog, and click sounds are read from the audio player's SoundPool
 * shadow. Progress is seeded either by editing Global and calling saveAll or by writing
 * preferences before the app loads them. AppDriver.startApp reloads the app to prove what was
 * saved.
 */
package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The settings screen and the screens it opens, from the title screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static SettingActivity openSettings() {
		MainActivity m = AppDriver.startToTitle();
		AppDriver.click(m, R.id.btn_setting);
		return AppDriver.next(m, SettingActivity.class);
	}

	/** Clicks the settings button labelled so (the buttons have no ids in R.java). */
	static void press(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches the label against content descriptions across the whole window. Exactly one
		// match is required, so a renamed or duplicated label fails here.
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(label, 1, found.size());
		assertTrue(found.get(0).performClick());
		AppDriver.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether a click sound played since the last call. */
	static boolean clickSounded() throws Exception {
		// The pool is a private static field, read by reflection. Clearing the played list after
		// reading makes each call report only the sounds played since the previous call.
		Field f = GlobalAudioPlayer.class.getDeclaredField("m_soundPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(null));
		boolean played = pool.wasResourcePlayed(R.raw.tuts);
		pool.clearPlayed();
		return played;
	}

	@Test
	public void soundTogglesClicksAndSurvivesRestart() throws Exception {
		SettingActivity s = openSettings();
		// Discards the sounds played while opening settings.
		clickSounded();
		AppDriver.click(s, R.id.buttonSound);
		ImageView sound = (ImageView) s.findViewById(R.id.buttonSound);
		// Selected means sound is off, and the current state drawable is the off image.
		assertTrue(sound.isSelected());
		assertEquals(R.drawable.button_sound_off,
				shadowOf(((BitmapDrawable) sound.getDrawable().getCurrent()).getBitmap()).getCreatedFromResId());
		AppDriver.click(s, R.id.tv_token);
		// With sound off, a click plays nothing.
		assertFalse(clickSounded());

		GlobalAudioPlayer.setEnable(true); // a new process starts with sound on until Global loads
		s = openSettings();
		// Reopening settings must restore sound off from the saved settings, overriding the enable
		// above.
		assertFalse(GlobalAudioPlayer.isEnabled());
		assertTrue(s.findViewById(R.id.buttonSound).isSelected());
		assertFalse(clickSounded());
		AppDriver.click(s, R.id.buttonSound);
		assertFalse(s.findViewById(R.id.buttonSound).isSelected());
		// Turning sound on plays the click of that same toggle.
		assertTrue(clickSounded());
	}

	@Test
	public void resetGameAsksTwiceThenClearsAndSaves() {
		SettingActivity s = openSettings();
		Global.token = 1500;
		Global.data.get(Global.TITLE).get(0).questions.get(0).status = 1;
		Global.data.get(Global.TITLE).get(0).questions.get(0).score = 40;
		// Saved first so the reset has stored progress to clear.
		Global.saveAll();

		// Reset asks twice, and the negative button is OK on both dialogs. Cancelling at the
		// second question leaves the tokens alone.
		press(s, "Reset game");
		answer(DialogInterface.BUTTON_NEGATIVE); // OK
		answer(DialogInterface.BUTTON_POSITIVE); // CANCEL on the second question
		assertEquals(1500, Global.token);

		press(s, "Reset game");
		answer(DialogInterface.BUTTON_NEGATIVE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", text(s, R.id.tv_token));
		// Reloading proves the cleared state was saved and not only shown: no tokens, no right
		// answers and no score.
		AppDriver.startApp();
		assertEquals(0, Global.token);
		assertEquals(0, Global.countCorrect() + Global.countScore());
	}

	@Test
	public void resetDialogsClosedWithBackLeaveTheButtonWorking() {
		SettingActivity s = openSettings();
		press(s, "Reset game");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Closing either dialog with Back must leave the button able to start the whole flow
		// again.
		first.onBackPressed();
		AppDriver.idle();
		press(s, "Reset game");
		answer(DialogInterface.BUTTON_NEGATIVE); // OK
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second != first && second.isShowing());
		second.onBackPressed();
		AppDriver.idle();
		press(s, "Reset game");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != second);
	}

	static void answer(int button) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the latest dialog is already closed, so each call needs a new dialog showing.
		assertTrue(dlg.isShowing());
		dlg.getButton(button).performClick();
		AppDriver.idle();
	}

	@Test
	public void statisticsShowTotalsOfSavedProgress() {
		// Written before openSettings so the app loads these values at start. The totals then work
		// out as 2 right, 2 almost, and 1 + 2 = 3 wrong, making 7 attempts. The score is 90 + 75 =
		// 165, and the time of 3600000 + 420000 ms is 67 minutes, shown as 01 hr 07 mins.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.zalvirex.iconpopquiz", Context.MODE_PRIVATE).edit()
				.putInt("status1", 1).putInt("score1", 90).putLong("qtime1", 3600000)
				.putInt("status49", 1).putInt("score49", 75)
				.putInt("status2", 2).putInt("almostAnswerCount2", 2).putInt("wrongAnswerCount2", 1)
				.putInt("status65", 3).putInt("wrongAnswerCount65", 2)
				.putLong("timebox_05.plist", 420000).commit();
		SettingActivity s = openSettings();
		press(s, "Statistics");
		StatisticsActivity st = AppDriver.next(s, StatisticsActivity.class);

		assertEquals("2", text(st, R.id.tv_correct));
		assertEquals("2", text(st, R.id.tv_almost));
		assertEquals("3", text(st, R.id.tv_wrong));
		assertEquals("7", text(st, R.id.tv_totalattempts));
		assertEquals("112", text(st, R.id.tv_totalquiz));
		assertEquals("01 hr 07 mins", text(st, R.id.tv_totaltime));
		assertEquals("165", text(st, R.id.tv_totalscore));
	}

	@Test
	public void howToPlayShowsItsFourImages() {
		SettingActivity s = openSettings();
		press(s, "How to play");
		HowToPlayActivity h = AppDriver.next(s, HowToPlayActivity.class);

		for (int i = 0; i < 4; i++) {
			// Each image must be laid out with a size and hold the bitmap of its matching
			// resource.
			ImageView iv = (ImageView) h.findViewById(HowToPlayActivity.imageViewIds[i]);
			assertTrue(iv.isShown() && iv.getWidth() > 0 && iv.getHeight() > 0);
			assertEquals(HowToPlayActivity.bitmapIds[i],
					shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromResId());
		}
	}

	@Test
	public void creditsScrollByThemselvesWrapAndCloseOnTap() throws Exception {
		SettingActivity s = openSettings();
		press(s, "Credits");
		CreditsActivity c = AppDriver.next(s, CreditsActivity.class);
		// The test treats this parent's height as three equal thirds. A third must be taller than
		// the scroll view for the wrap checks to mean anything.
		View blocks = (View) c.findViewById(R.id.credits_block).getParent();
		QuizScrollView sv = (QuizScrollView) blocks.getParent();
		int third = blocks.getHeight() / 3;
		assertTrue(third > sv.getHeight());

		// Scrolling runs on its own thread in real time, so the test sleeps before letting the
		// main looper apply the steps.
		Thread.sleep(300);
		AppDriver.idle(); // the first steps leave the top third: the view jumps to the middle one
		int y = sv.getScrollY();
		assertTrue(y > third && y < third + 100);
		Thread.sleep(300);
		AppDriver.idle();
		// Still moving down at the next check.
		assertTrue(sv.getScrollY() > y);

		sv.scrollTo(0, 2 * third);
		Thread.sleep(300);
		AppDriver.idle(); // past the middle third it jumps one third back
		assertTrue(sv.getScrollY() > third && sv.getScrollY() < third + 100);

		long t = SystemClock.uptimeMillis();
		// A touch that moves only 2 and 1 pixels counts as a tap and closes the credits.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 102, 101, 0));
		assertTrue(c.isFinishing());
		// Android detaches a finished screen's window; that stops the scroll thread.
		c.getWindowManager().removeViewImmediate(c.getWindow().getDecorView());
	}
}
