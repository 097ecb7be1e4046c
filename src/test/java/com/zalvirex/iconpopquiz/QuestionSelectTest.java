/*
 * Robolectric tests for the question list screen. Each test opens the list either through the
 * title and box screens or by setting Global.cat and Global.level and building it directly, then
 * finds its pager views by their IntTag tags. Tests change question statuses in Global.data before
 * the list is created and between lifecycle steps, so the list is expected to read them at
 * creation and to redraw them on resume. The checks cover button alpha, answer badges, page
 * bullets, opening the quiz, the time saved on Back and a video flag kept in preferences.
 */
package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuestionSelectTest {

	/** The box's list as the box screen opens it (Global.cat and Global.level already set). */
	static ActivityController<QuestionSelectActivity> open(int cat, int level) {
		// The Global fields are set after startApp, and the controller is returned unstarted so
		// callers can change question statuses before setup() runs.
		AppDriver.startApp();
		Global.cat = cat;
		Global.level = level;
		return Robolectric.buildActivity(QuestionSelectActivity.class);
	}

	static ArrayList<QuestionData> questions() {
		// Reads through the same Global path the screen uses, so it follows whichever cat and
		// level were set last.
		return Global.data.get(Global.cat).get(Global.level).questions;
	}

	static ImageView button(QuestionSelectActivity a, int index) {
		// Buttons carry an IntTag holding the question index. findViewWithTag matches with equals,
		// so a new IntTag finds the button only if IntTag compares by value; it returns null when
		// no created page holds that tag.
		return (ImageView) a.findViewById(R.id.questionpager).findViewWithTag(new IntTag(null, index));
	}

	static ImageView badge(QuestionSelectActivity a, int index) {
		// Badges use the same tag type but add 65536 to the index, which keeps them apart from
		// button tags for any index below that.
		return (ImageView) a.findViewById(R.id.questionpager).findViewWithTag(new IntTag(null, 65536 + index));
	}

	static int resOf(ImageView v) {
		// Drawables are compared by the resource id Robolectric recorded when it created them, not
		// by their pixels.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listOfTitleBoxOpensQuizAndSavesTimeOnBack() throws InterruptedException {
		MainActivity m = AppDriver.startToTitle();
		AppDriver.click(m, R.id.btn_cat01);
		BoxSelectActivity b = AppDriver.next(m, BoxSelectActivity.class);
		AppDriver.click(b, R.id.level);
		Intent list = shadowOf(b).getNextStartedActivity();
		assertEquals(QuestionSelectActivity.class.getName(), list.getComponent().getClassName());
		// Question 5 is marked status 3 before the list is built, so the wrong-answer badge must
		// appear on creation.
		questions().get(5).status = 3;
		// Built from the intent the box screen started, so the list starts just as that screen
		// launched it.
		ActivityController<QuestionSelectActivity> c = Robolectric.buildActivity(QuestionSelectActivity.class, list);
		QuestionSelectActivity a = c.setup().get();
		AppDriver.idle();

		assertEquals("01", ((TextView) a.findViewById(R.id.level_text)).getText().toString());
		// The first title box holds 32 questions (see StartTest), and the pager shows them on 2
		// pages; the check on button 31 below shows the last question's views exist.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.questionpager)).getAdapter().getCount());
		assertEquals(R.drawable.icon_page_active, resOf((ImageView) a.findViewById(R.id.img_bullet_left)));
		assertTrue(a.findViewById(R.id.img_bullet_middle).isShown());
		assertFalse(a.findViewById(R.id.img_bullet_right).isShown());
		assertTrue(a.findViewById(R.id.img_icon_cat1).isShown());
		assertEquals(R.drawable.icon_answer_wrong, resOf(badge(a, 5)));
		assertEquals(View.VISIBLE, badge(a, 5).getVisibility());
		assertTrue(button(a, 31).getDrawable() != null);

		Thread.sleep(20);	// the list times itself with System.nanoTime, the real clock
		assertTrue(button(a, 5).performClick());
		Intent quiz = shadowOf(a).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(5, Global.questionIndex);

		// The quiz answers question 5 right, then Back returns to the list.
		c.pause().stop();
		// Changed while the screen is stopped, as the quiz would change it. The restart path must
		// then redraw question 5 at full alpha with no badge.
		questions().get(5).status = 1;
		c.restart().start().resume();
		assertEquals(255, button(a, 5).getImageAlpha());
		assertEquals(View.GONE, badge(a, 5).getVisibility());

		// Cleared first so the assertion below proves that Back sets it.
		Global.fullscreenAds = false;
		AppDriver.click(a, R.id.btn_back);
		assertTrue(a.isFinishing());
		assertTrue(Global.fullscreenAds);
		// Back saves the time spent in this box; it must record at least the 20 ms slept above.
		assertTrue(Global.preferences.getLong("timebox_03.plist", 0) >= 20);
	}

	@Test
	public void buttonAndBadgeFollowEachStatus() {
		ActivityController<QuestionSelectActivity> c = open(0, 0);
		// Gives questions 0 to 3 the statuses 0 to 3 in turn, before creation.
		for (int s = 0; s < 4; s++)
			questions().get(s).status = s;
		QuestionSelectActivity a = c.setup().get();
		AppDriver.idle();

		// Expected values per status: only status 1 draws at full alpha, status 2 shows the almost
		// badge and status 3 the wrong badge.
		int[] alpha = { 96, 255, 96, 96 };
		int[] badgeRes = { 0, 0, R.drawable.icon_answer_almost, R.drawable.icon_answer_wrong };
		for (int s = 0; s < 4; s++) {
			assertEquals("alpha of status " + s, alpha[s], button(a, s).getImageAlpha());
			assertEquals("badge of status " + s, badgeRes[s] != 0, badge(a, s).getVisibility() == View.VISIBLE);
			if (badgeRes[s] != 0)
				assertEquals(badgeRes[s], resOf(badge(a, s)));
		}

		// Coming back from the quiz refreshes only the question just played.
		int[][] back = { { 1, 2, 128 }, { 2, 3, 128 }, { 3, 0, 128 } };
		// Each row is question index, new status, expected alpha. Setting Global.questionIndex
		// before pause and resume picks the question to refresh. Every refreshed button is
		// expected at 128 whatever its new status, unlike the 96 drawn at creation.
		for (int[] b : back) {
			Global.questionIndex = b[0];
			questions().get(b[0]).status = b[1];
			c.pause().resume();
			assertEquals(b[2], button(a, b[0]).getImageAlpha());
		}
		// The refresh swaps badges too: question 1 now shows almost and question 2 shows wrong.
		assertEquals(R.drawable.icon_answer_almost, resOf(badge(a, 1)));
		assertEquals(View.VISIBLE, badge(a, 1).getVisibility());
		assertEquals(R.drawable.icon_answer_wrong, resOf(badge(a, 2)));
	}

	@Test
	public void valentineBoxPlaysVideoOnceOnlineAndKeepsFlag() {
		// Offline: no video, the flag stays unset.
		ActivityController<QuestionSelectActivity> c = open(2, 1);
		Context ctx = Global.context;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Keeps the current network info so the second half can restore it, then reports no
		// network.
		shadowOf(cm).setActiveNetworkInfo(null);
		QuestionSelectActivity a = c.setup().get();
		AppDriver.idle();
		// Offline the video is skipped and the flag stays false. The ribbon still shows, and the
		// level label is empty for this box.
		assertFalse(a.getWatchVideoValentine2013());
		assertEquals(R.drawable.ribbon_valentine, resOf((ImageView) a.findViewById(R.id.ribbon)));
		assertEquals("", ((TextView) a.findViewById(R.id.level_text)).getText().toString());

		// Online: the stand-in video plays to the end and the flag is kept.
		shadowOf(cm).setActiveNetworkInfo(online);
		// Opened again from the start, because the flag is decided when the screen is created.
		a = open(2, 1).setup().get();
		AppDriver.idle();
		assertTrue(a.getWatchVideoValentine2013());
		// The flag is also written to the unlockBox preferences.
		assertTrue(ctx.getSharedPreferences("unlockBox", Context.MODE_PRIVATE).getBoolean("watchVideoValentine2013", false));
	}
}
