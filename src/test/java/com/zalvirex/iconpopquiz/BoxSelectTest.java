package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoxSelectTest {

	static void markCorrect(int cat, int box, int count) {
		for (int i = 0; i < count; i++)
			Global.data.get(cat).get(box).questions.get(i).status = 1;
	}

	static View box(Activity act, int index) {
		return ((ViewGroup) act.findViewById(R.id.scroll_view_box)).getChildAt(index);
	}

	static String text(View box, int id) {
		return ((TextView) box.findViewById(id)).getText().toString();
	}

	static boolean shown(View box, int id) {
		return box.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps a box's level button; returns the "Level Locked" text if a dialog came up, else null. */
	static String tapLevel(CommonActivity act, View box) {
		ShadowAlertDialog.reset();
		box.findViewById(R.id.level).performClick();
		AppDriver.idle();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		if (dlg == null)
			return null;
		String msg = shadowOf(dlg).getMessage().toString();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertFalse(act.clickBlocked);
		return msg;
	}

	static BoxSelectActivity openTitleBoxes(MainActivity title) {
		AppDriver.click(title, R.id.btn_cat01);
		return AppDriver.next(title, BoxSelectActivity.class);
	}

	static void assertOpensLevel(Activity act, int level) {
		assertEquals(level, Global.level);
		assertEquals(QuestionSelectActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void titleListShowsBoxesAndOpensUnlockedOnes() {
		MainActivity title = AppDriver.startToTitle();
		markCorrect(Global.TITLE, 0, 3);
		for (int i = 0; i < 3; i++)
			Global.data.get(Global.TITLE).get(0).questions.get(i).score = 50;
		BoxSelectActivity boxes = openTitleBoxes(title);

		assertEquals(3, ((ViewGroup) boxes.findViewById(R.id.scroll_view_box)).getChildCount());
		View box1 = box(boxes, 0);
		assertEquals("Box 1", text(box1, R.id.tv_level));
		assertEquals("3 / 32", text(box1, R.id.tv_counter));
		assertEquals("150", text(box1, R.id.tv_score));
		assertTrue(shown(box1, R.id.answer_bar) && shown(box1, R.id.answer_bar_fill) && !shown(box1, R.id.completed));
		// 3 of 32 correct: round(3/32*90+2) = 10 px of bar_answer
		ImageView fill = (ImageView) box1.findViewById(R.id.answer_bar_fill);
		assertEquals(10, ((BitmapDrawable) fill.getDrawable()).getBitmap().getWidth());

		View box2 = box(boxes, 1);
		assertFalse(shown(box2, R.id.tv_level) || shown(box2, R.id.tv_counter) || shown(box2, R.id.answer_bar));
		assertEquals("2 correct answers needed to unlock this level.", tapLevel(boxes, box2));
		assertNull(shadowOf(boxes).getNextStartedActivity());

		assertNull(tapLevel(boxes, box1));
		assertOpensLevel(boxes, 0);
	}

	@Test
	public void boxUnlocksWhenRequirementReachedExactlyOrUnlockAllIsSet() {
		MainActivity title = AppDriver.startToTitle();
		markCorrect(Global.TITLE, 0, 4);
		BoxSelectActivity boxes = openTitleBoxes(title);
		assertEquals("1 correct answers needed to unlock this level.", tapLevel(boxes, box(boxes, 1)));

		markCorrect(Global.TITLE, 0, 5);
		boxes = openTitleBoxes(title);
		assertTrue(shown(box(boxes, 1), R.id.tv_level));
		assertNull(tapLevel(boxes, box(boxes, 1)));
		assertOpensLevel(boxes, 1);

		// All of Box 1 correct: completed with its six stars.
		markCorrect(Global.TITLE, 0, 32);
		View box1 = box(openTitleBoxes(title), 0);
		assertEquals("32 / 32", text(box1, R.id.tv_counter));
		for (int id : new int[] { R.id.completed, R.id.star_left1, R.id.star_left2, R.id.star_left3,
				R.id.star_right1, R.id.star_right2, R.id.star_right3 })
			assertTrue(shown(box1, id));

		Global.resetAll();
		Global.setGlobalFlag(Global.FLAG_UNLOCK_ALL);
		boxes = openTitleBoxes(title);
		assertEquals("0 / 16", text(box(boxes, 1), R.id.tv_counter));
		assertNull(tapLevel(boxes, box(boxes, 1)));
		assertOpensLevel(boxes, 1);
	}

	@Test
	public void lockedDialogClosedWithBackLeavesTheBoxesWorking() {
		BoxSelectActivity boxes = openTitleBoxes(AppDriver.startToTitle());
		box(boxes, 1).findViewById(R.id.level).performClick();
		AppDriver.idle();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		AppDriver.idle();
		assertNull(tapLevel(boxes, box(boxes, 0)));
		assertOpensLevel(boxes, 0);
	}

	@Test
	public void fullscreenAdIsShownOnlyWhenAskedAndTheWaitEndsOffline() {
		BoxSelectActivity boxes = openTitleBoxes(AppDriver.startToTitle());
		ADS_SINGLETON ads = new ADS_SINGLETON(boxes, boxes.handler);
		AppDriver.idle();
		assertTrue(ads._Greystripe_FullscreenAds.isAdReady());

		// back from a question list while offline: the ad fails and the wait ends
		MainActivity title = AppDriver.startToTitle();
		Global.fullscreenAds = true;	// as QuestionSelectActivity leaves it
		AppDriver.click(title, R.id.btn_cat01);
		ActivityController<BoxSelectActivity> c = Robolectric.buildActivity(BoxSelectActivity.class,
				shadowOf(title).getNextStartedActivity()).setup();
		AppDriver.idle();
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Global.fullscreenAds = true;
		c.pause().resume();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof ProgressDialog && dlg.isShowing());
		AppDriver.idle();
		assertFalse(dlg.isShowing());
	}

	@Test
	public void fullscreenAdDialogClosesWhenTheAdLoadsAndBackLeaves() {
		int[] buttons = { R.id.btn_cat01, R.id.btn_cat03 };
		for (int button : buttons) {
			MainActivity title = AppDriver.startToTitle();
			Global.fullscreenAds = true;	// as QuestionSelectActivity leaves it
			AppDriver.click(title, button);
			Intent intent = shadowOf(title).getNextStartedActivity();
			Class<? extends CommonActivity> cls = button == R.id.btn_cat01 ? BoxSelectActivity.class : BoxSelectHolidayActivity.class;
			CommonActivity boxes = Robolectric.buildActivity(cls, intent).create().start().resume().get();

			Dialog dlg = ShadowDialog.getLatestDialog();
			assertTrue(dlg instanceof ProgressDialog && dlg.isShowing());
			assertFalse(Global.fullscreenAds);
			AppDriver.idle();
			assertFalse(dlg.isShowing());

			boxes.onBackPressed();
			assertTrue(boxes.isFinishing());
		}
	}
}
