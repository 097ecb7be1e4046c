/*
 * Robolectric tests for the quiz screen, driven as a player would drive it. Answers are typed by
 * sending touch events to the keys of the screen's QuizKeyboardView, and dialogs are answered
 * through the latest AlertDialog Robolectric recorded. Each test starts the app, points
 * Global.cat, Global.level and Global.questionIndex at a question and builds QuizActivity;
 * question() then reads the same entry the screen updates. The checks cover answer matching and
 * scoring, the paid helps and their dialogs, key states, Back, outside links and the notices for
 * unlocked or completed boxes.
 */
package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	@Before
	public void start() {
		// Runs before every test, so each test starts the app afresh before it changes Global.
		AppDriver.startApp();
	}

	/** Opens a question the way the question list does: Global path first, then the screen. */
	static QuizActivity open(int cat, int level, int index) {
		Global.cat = cat;
		Global.level = level;
		Global.questionIndex = index;
		// setup() runs create, start and resume; the idle call then lets work the screen posted
		// run before the caller reads views.
		QuizActivity q = Robolectric.buildActivity(QuizActivity.class).setup().get();
		AppDriver.idle();
		return q;
	}

	static QuestionData question() {
		// Reads whatever question the Global path points at, so changing Global.questionIndex
		// changes which entry this returns.
		return Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex);
	}

	/** Taps the key with this code on the keyboard showing; false when it has none. */
	static boolean tap(QuizActivity q, int code) {
		QuizKeyboardView kb = (QuizKeyboardView) q.findViewById(R.id.keyboard_view);
		// Searches only the keyboard now showing. Letters and symbols sit on different keyboards,
		// so a code can be missing.
		for (Keyboard.Key k : kb.getKeyboard().getKeys())
			if (k.codes[0] == code) {
				// Touches the key's centre, down and then up 50 ms later, so the view handles it
				// as a normal tap.
				float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
				long t = SystemClock.uptimeMillis();
				kb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				kb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				return true;
			}
		return false;
	}

	/** Types on the screen's keyboard, switching to the symbols keyboard for a symbol. */
	static void type(QuizActivity q, String s) {
		for (char c : s.toCharArray()) {
			// Space maps to KeyEvent's space code 62 and letters to KEYCODE_A (29) plus their
			// offset, so 'm' gives 41; '&' uses 214.
			int code = c == ' ' ? 62 : c == '&' ? 214 : 29 + c - 'a';
			// A key missing from the current keyboard is typed by switching keyboards, tapping,
			// and switching back. The letters keyboard is therefore showing again afterwards.
			if (!tap(q, code)) {
				tap(q, Keyboard.KEYCODE_MODE_CHANGE);
				assertTrue(tap(q, code));
				tap(q, Keyboard.KEYCODE_MODE_CHANGE);
			}
		}
	}

	static String text(QuizActivity q, int id) {
		return ((TextView) q.findViewById(id)).getText().toString();
	}

	static QuizActivity answer(int cat, int level, int index, String answer) {
		QuizActivity q = open(cat, level, index);
		type(q, answer);
		// Only submits the answer; callers read the result from the screen and from question().
		AppDriver.click(q, R.id.btnCheck);
		return q;
	}

	static AlertDialog dialog(String title) {
		// Checking the title confirms the expected dialog is the latest one, not one left over
		// from an earlier step.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	static void press(AlertDialog d, int button) {
		// Idling lets the button's handler and any dialog that follows settle before the next
		// check.
		d.getButton(button).performClick();
		AppDriver.idle();
	}

	@Test
	public void answersOnTheKeyboard() {
		MainActivity m = AppDriver.startToTitle();
		AppDriver.click(m, R.id.btn_cat01);
		BoxSelectActivity b = AppDriver.next(m, BoxSelectActivity.class);
		AppDriver.click(b, R.id.level);
		QuestionSelectActivity list = AppDriver.next(b, QuestionSelectActivity.class);
		// btn_q01 of the first page: each page has one, so look it up by its question index tag
		View first = list.findViewById(R.id.questionpager).findViewWithTag(new IntTag(null, 0));
		assertEquals(R.id.btn_q01, first.getId());
		assertTrue(first.performClick());
		QuizActivity q = AppDriver.next(list, QuizActivity.class);
		assertEquals(0, Global.questionIndex);
		assertEquals(View.VISIBLE, q.findViewById(R.id.keyboard_view).getVisibility());
		// Types a wrong letter, deletes it and finishes the word, so the target shows the
		// corrected text.
		type(q, "moby dix");
		tap(q, KeyEvent.KEYCODE_DEL);
		type(q, "ck");
		assertEquals("moby dick", text(q, R.id.target));

		AppDriver.click(q, R.id.btnCheck);
		// A right answer sets status 1, shows the result panel with the answer in upper case, and
		// saves both status and tokens. The saved keys here are numbered one past the question
		// index.
		assertEquals(1, question().status);
		assertEquals(View.VISIBLE, q.findViewById(R.id.result).getVisibility());
		assertEquals("MOBY DICK", text(q, R.id.result_answer));
		assertEquals("Score:100", text(q, R.id.result_score));
		assertEquals("Perfect", text(q, R.id.result_title));
		assertEquals(100, Global.token);
		assertEquals("100", text(q, R.id.tv_token));
		assertEquals(1, Global.preferences.getInt("status1", 0));
		assertEquals(100, Global.preferences.getInt(Global.SAVED_TOKEN, 0));
		// No box is unlocked or completed by this answer, so the notice bar stays hidden.
		assertEquals(View.GONE, q.findViewById(R.id.notification_bar).getVisibility());

		// Tapping the result panel leaves the quiz.
		AppDriver.click(q, R.id.result);
		assertTrue(q.isFinishing());
	}

	@Test
	public void rightAnswersWithinDistTrueOrSpecialCharacters() {
		// A one-letter slip is accepted at a reduced score of 98; the exact answer containing '&'
		// scores 100.
		answer(Global.TITLE, 0, 2, "robin hod");
		assertEquals(98, question().score);
		answer(Global.TITLE, 0, 3, "romeo & juliet");
		assertEquals(100, question().score);
		// raw distance 1 > distTrue 0: right only with "." removed
		answer(Global.CHARACTER, 0, 2, "dr jekyll");
		assertEquals(100, question().score);
		// raw distance 3 > distTrue 1: right only with "-" as spaces
		answer(Global.GIFT, 0, 6, "jack in the box");
		assertEquals(100, question().score);
		assertEquals(400, Global.token);
	}

	@Test
	public void missesAreCountedAndCostScore() {
		// A wrong answer sets status 3, counts one miss, shows the result image and a red
		// highlight, and offers use_help. Clicking use_help hides it.
		QuizActivity q = answer(Global.TITLE, 0, 3, "romeo");
		assertEquals(3, question().status);
		assertEquals(1, question().wrongAnswerCount);
		assertEquals(View.VISIBLE, q.findViewById(R.id.imgResult).getVisibility());
		assertEquals(Color.rgb(235, 33, 35), ((ColorDrawable) q.findViewById(R.id.highlight).getBackground()).getColor());
		assertEquals(View.VISIBLE, q.findViewById(R.id.use_help).getVisibility());
		AppDriver.click(q, R.id.use_help);
		AppDriver.idleFor(200);
		assertEquals(View.GONE, q.findViewById(R.id.use_help).getVisibility());

		// Clears the field before retyping. A near miss sets status 2 with a yellow highlight and
		// no help offer, and both tries count in answerCount.
		q.findViewById(R.id.btnClear).performClick();
		type(q, "romeo & jul");
		AppDriver.click(q, R.id.btnCheck);
		assertEquals(2, question().status);
		assertEquals(1, question().almostAnswerCount);
		assertEquals(Color.rgb(255, 196, 17), ((ColorDrawable) q.findViewById(R.id.highlight).getBackground()).getColor());
		assertEquals(View.GONE, q.findViewById(R.id.use_help).getVisibility());
		assertEquals(2, question().answerCount);

		// 27 s so far: -2 past 15 s, -2 for each further 5 s while over 5 s left
		question().time = 27000;
		q.findViewById(R.id.btnClear).performClick();
		type(q, "romeo and juliet");
		AppDriver.click(q, R.id.btnCheck);
		// The expected score is 86, which is 100 less 3, 5 and 6, and Awesome is the title shown
		// for it.
		assertEquals(100 - 3 - 5 - 6, question().score);
		assertEquals("Awesome", text(q, R.id.result_title));

		// questionIndex is set first because question() follows the Global path. answer() then
		// reopens that same question with 30 misses recorded, and expects score 20 with the title
		// Correct.
		Global.questionIndex = 4;
		question().wrongAnswerCount = 30;
		q = answer(Global.TITLE, 0, 4, "frankenstein");
		assertEquals(20, question().score);
		assertEquals("Correct", text(q, R.id.result_title));
	}

	@Test
	public void helpsChargeOnceThenAreFree() {
		// 1000 tokens pay for the first three helps. The balance is expected at 800, then 400,
		// then 100, so the helps cost 200, 400 and 300.
		Global.token = 1000;
		QuizActivity q = open(Global.TITLE, 0, 0);
		AppDriver.click(q, R.id.btnHintKey);
		// In these help dialogs the negative button buys. The same dialog then shows the hint
		// text, and the positive button closes it.
		press(dialog("Hints"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("A sea captain hunts a great white whale.", shadowOf(dialog("Hints")).getMessage().toString());
		press(dialog("Hints"), DialogInterface.BUTTON_POSITIVE);
		// A second use opens the dialog again, but the balance stays at 800 because a help already
		// bought is free.
		AppDriver.click(q, R.id.btnHintKey);
		press(dialog("Hints"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(800, Global.token);
		// Buying the hint selects both the help button and its key.
		assertTrue(q.findViewById(R.id.btnHint).isSelected() && q.findViewById(R.id.btnHintKey).isSelected());

		AppDriver.click(q, R.id.btnOpenLetterKey);
		press(dialog("Open Letters"), DialogInterface.BUTTON_NEGATIVE);
		// The bought letters are shown, with the other letters as underscores.
		assertEquals("m_by d_ck", shadowOf(dialog("Open Letters")).getMessage().toString());
		press(dialog("Open Letters"), DialogInterface.BUTTON_POSITIVE);
		AppDriver.click(q, R.id.btnOpenLetterKey);
		press(dialog("Open Letters"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(400, Global.token);

		AppDriver.click(q, R.id.btnEliminateKey);
		press(dialog("Eliminate Keys"), DialogInterface.BUTTON_NEGATIVE);
		// The balance falls to 100 after eliminating, and eliminated keys stop typing, so typing
		// 'mz' enters only m.
		AppDriver.click(q, R.id.btnEliminateKey);
		assertEquals(100, Global.token);
		assertTrue(q.findViewById(R.id.btnEliminate).isSelected());
		type(q, "mz");
		assertEquals("m", text(q, R.id.target));

		// Resolve needs 2000: the store prompt instead
		AppDriver.click(q, R.id.btnResolveKey);
		// With too few tokens, the negative button here starts the store and the balance stays at
		// 100.
		press(dialog("Running out of tokens"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(StoreActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		assertEquals(100, Global.token);

		// With 2000 tokens the Resolve dialog appears. Accepting it leaves 100 tokens and solves
		// the question at score 20, showing the answer.
		Global.token = 2000;
		AppDriver.click(q, R.id.btnResolveKey);
		press(dialog("Resolve"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(100, Global.token);
		assertEquals(1, question().status);
		assertEquals(20, question().score);
		assertEquals("MOBY DICK", text(q, R.id.result_answer));
	}

	@Test
	public void helpDialogClosedWithBackLeavesTheHelpsWorking() {
		Global.token = 1000;
		QuizActivity q = open(Global.TITLE, 0, 0);
		AppDriver.click(q, R.id.btnHintKey);
		AlertDialog d = dialog("Hints");
		// Back closes the dialog without buying. The next key press must build a new dialog, and
		// the balance stays at 1000.
		d.onBackPressed();
		AppDriver.idle();
		AppDriver.click(q, R.id.btnHintKey);
		assertTrue(dialog("Hints") != d);
		assertEquals(1000, Global.token);
	}

	@Test
	public void keysLookPressedOnlyWhenHeldOrDisabled() {
		QuizActivity q = open(Global.TITLE, 0, 0);
		QuizKeyboardView kb = (QuizKeyboardView) q.findViewById(R.id.keyboard_view);
		// After restrict("m"), key M is expected to look pressed only while held, and key Z is
		// expected to look pressed at all times.
		kb.restrict("m");
		int[] pressed = { android.R.attr.state_pressed };
		for (Keyboard.Key k : kb.getKeyboard().getKeys()) {
			if (k.codes[0] == KeyEvent.KEYCODE_M) {
				assertFalse(StateSet.stateSetMatches(pressed, k.getCurrentDrawableState()));
				k.onPressed();
				assertTrue(StateSet.stateSetMatches(pressed, k.getCurrentDrawableState()));
			}
			if (k.codes[0] == KeyEvent.KEYCODE_Z)
				assertTrue(StateSet.stateSetMatches(pressed, k.getCurrentDrawableState()));
		}
	}

	@Test
	public void askAndShopOpenTheirPages() {
		QuizActivity q = open(Global.TITLE, 0, 0);
		AppDriver.click(q, R.id.btnAskKey);
		// The neutral button starts a VIEW intent whose link ends with the expected query, and it
		// sets help bit 8 on the question.
		press(dialog("Ask Your Friends"), DialogInterface.BUTTON_NEUTRAL);
		Intent page = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("to=facebook&id=1"));
		assertTrue(question().isHelpBit(8));

		// the hide key closes the keyboard; then the other set of helps answers
		tap(q, Keyboard.KEYCODE_CANCEL);
		// Gives the keyboard 1000 ms to hide before its visibility is checked.
		AppDriver.idleFor(1000);
		assertEquals(View.GONE, q.findViewById(R.id.keyboard_view).getVisibility());
		assertEquals(View.VISIBLE, q.findViewById(R.id.helpGroup).getVisibility());
		AppDriver.click(q, R.id.btnShop);
		// The shop button starts an intent for this link.
		assertEquals("http://www.storefront.example", shadowOf(q).getNextStartedActivity().getDataString());
	}

	@Test
	public void backHidesTheKeyboardThenSavesTheAnswer() {
		QuizActivity q = open(Global.TITLE, 0, 1);
		type(q, "haml");
		// The first Back only hides the keyboard and keeps the screen open. The second Back
		// finishes the screen and saves the unsent text as the user's answer.
		q.onBackPressed();
		AppDriver.idleFor(1000);
		assertEquals(View.GONE, q.findViewById(R.id.keyboard_view).getVisibility());
		assertFalse(q.isFinishing());

		q.onBackPressed();
		assertTrue(q.isFinishing());
		assertEquals("haml", Global.preferences.getString("userAnswer2", null));
	}

	@Test
	public void unlockingAndCompletingBoxesAreAnnounced() {
		// Four right answers plus the fifth reach the requirement of 5 that StartTest reads for
		// the second title box, so the notice names Box 2.
		for (int i = 0; i < 4; i++)
			Global.data.get(Global.TITLE).get(0).questions.get(i).status = 1;
		QuizActivity q = answer(Global.TITLE, 0, 4, "frankenstein");
		assertEquals(View.VISIBLE, q.findViewById(R.id.notification_bar).getVisibility());
		assertEquals("You just unlocked Box 2!", text(q, R.id.notification_text));

		// The first character box has 16 questions, so answering the last one completes it.
		for (int i = 0; i < 15; i++)
			Global.data.get(Global.CHARACTER).get(0).questions.get(i).status = 1;
		q = answer(Global.CHARACTER, 0, 15, "tin man");
		assertEquals("You just completed Box 1!", text(q, R.id.notification_text));

		for (int i = 0; i < 15; i++)
			Global.data.get(Global.GIFT).get(0).questions.get(i).status = 1;
		q = answer(Global.GIFT, 0, 15, "fruitcake");
		// The notice for the holiday box uses its title, with no box number.
		assertEquals("You just completed Holiday Season", text(q, R.id.notification_text));
	}
}
