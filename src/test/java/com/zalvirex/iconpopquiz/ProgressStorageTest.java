package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the game keeps in its preferences: the token, and each question's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressStorageTest {

	@Before
	public void start() {
		AppDriver.startApp();
	}

	@Test
	public void tokenSurvivesSaveAndLoad() {
		Global.token = 1234;
		Global.saveToken();
		Global.token = 0;
		Global.loadGlobal();
		assertEquals(1234, Global.token);
	}

	@Test
	public void plainSavedTokenWinsUnlessLower() throws Exception {
		Global.preferences.edit().putString(Global.TOKEN, TokenCrypto.encrypt("500")).putInt(Global.SAVED_TOKEN, 700).commit();
		Global.loadGlobal();
		assertEquals(700, Global.token);

		Global.preferences.edit().putInt(Global.SAVED_TOKEN, 300).commit();
		Global.loadGlobal();
		assertEquals(500, Global.token);

		Global.preferences.edit().putString(Global.TOKEN, "not a token").commit();
		Global.loadGlobal();
		assertEquals(300, Global.token);
	}

	@Test
	public void questionProgressIsKeptUnderItsIdAndReset() {
		QuestionData q = Global.data.get(Global.TITLE).get(0).questions.get(3);
		QuestionData other = Global.data.get(Global.TITLE).get(0).questions.get(4);
		q.status = 2;
		q.score = 87;
		q.time = 27000;
		q.answerCount = 3;
		q.almostAnswerCount = 1;
		q.wrongAnswerCount = 2;
		q.userAnswer = "romeo";
		q.setHelpBit(2);
		q.setHelpBit(4);
		q.save();

		AppDriver.startApp();
		q = Global.data.get(Global.TITLE).get(0).questions.get(3);
		assertEquals(2, q.status);
		assertEquals(87, q.score);
		assertEquals(27000, q.time);
		assertEquals(3, q.answerCount);
		assertEquals(1, q.almostAnswerCount);
		assertEquals(2, q.wrongAnswerCount);
		assertEquals("romeo", q.userAnswer);
		assertTrue(q.isHelpBit(2) && q.isHelpBit(4));
		assertFalse(q.isHelpBit(1));
		assertEquals(0, Global.data.get(Global.TITLE).get(0).questions.get(4).status);

		q.reset();
		assertEquals(0, q.status + q.score + q.answerCount + q.almostAnswerCount + q.wrongAnswerCount);
		assertEquals(0, q.time);
		assertNull(q.userAnswer);
		assertFalse(q.isHelpBit(2));
		assertEquals("romeo & juliet", q.answers.get(0));
	}
}
