/*
 * Robolectric tests of the first start. The launcher path must reach the title screen with the box
 * data of all four categories loaded. Each category button must set Global.cat and start its box
 * list, which for the gift category is the holiday list.
 */
package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTitleWithTheGameData() {
		MainActivity title = AppDriver.startToTitle();
		assertTrue(AppDriver.describe(title).contains("button btn_cat04"));

		// Spot checks on the loaded data: box sizes and requirements, the first answer, the
		// symbols a question drops when matching, and image ids.
		assertEquals(4, Global.data.size());
		ArrayList<BoxData> titles = Global.data.get(Global.TITLE);
		assertEquals(2, titles.size());
		assertEquals("Box 1", titles.get(0).boxTitle);
		assertEquals(0, titles.get(0).boxRequirement);
		assertEquals(32, titles.get(0).questions.size());
		assertEquals(5, titles.get(1).boxRequirement);
		assertEquals("moby dick", titles.get(0).questions.get(0).answers.get(0));
		assertEquals("[-.':!&]", titles.get(0).questions.get(3).eliminatedSymbolsArray.get(0));
		assertEquals(R.drawable.icon_001, titles.get(0).questions.get(0).imageId);
		assertEquals(16, Global.data.get(Global.CHARACTER).get(0).boxNumberOfQuestion);
		assertEquals("Holiday Season", Global.data.get(Global.GIFT).get(0).boxTitle);
		assertEquals(99, Global.data.get(Global.GIFT).get(1).boxRequirement);
		assertEquals(16, Global.data.get(Global.PEOPLE).get(0).questions.size());
	}

	@Test
	public void categoryButtonsOpenTheirBoxLists() {
		MainActivity title = AppDriver.startToTitle();
		int[] buttons = { R.id.btn_cat01, R.id.btn_cat02, R.id.btn_cat03, R.id.btn_cat04 };
		int[] cats = { Global.TITLE, Global.CHARACTER, Global.GIFT, Global.PEOPLE };
		for (int i = 0; i < buttons.length; i++) {
			AppDriver.click(title, buttons[i]);
			assertEquals(cats[i], Global.cat);
			// Each click adds one started intent, read off in turn; the gift category opens its
			// own holiday box list.
			assertEquals((cats[i] == Global.GIFT ? BoxSelectHolidayActivity.class : BoxSelectActivity.class).getName(),
					org.robolectric.Shadows.shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
