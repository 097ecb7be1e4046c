package com.zalvirex.iconpopquiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from the launcher and prints the screen reached.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * Asserts nothing; it passes whenever the title screen is reached.
	 */
	@Test
	public void start() {
		System.out.println(AppDriver.describe(AppDriver.startToTitle()));
	}
}
