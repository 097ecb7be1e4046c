package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Drives the app as Android would under Robolectric: a fresh start, the looper, the next screen.
 */
class AppDriver {

	/**
	 * Starts the app afresh: Global.init runs only while Global.context is null, and Robolectric
	 * keeps statics between tests.
	 */
	static GuessApp startApp() {
		Global.context = null;
		GuessApp app = (GuessApp) RuntimeEnvironment.getApplication();
		app.onCreate();
		return app;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Starts, through its whole life up to resumed, the activity that `from` asked for last.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return act;
	}

	/**
	 * From the launcher: SplashActivity plays its fade and opens the title screen.
	 */
	static MainActivity startToTitle() {
		startApp();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(3000);
		return next(splash, MainActivity.class);
	}

	static void click(Activity act, int id) {
		View v = act.findViewById(id);
		if (!v.performClick())
			throw new AssertionError("no click handler on " + act.getResources().getResourceEntryName(id));
		idle();
	}

	/**
	 * The activity's name, then each shown text and each shown button or image, one a line.
	 */
	static String describe(Activity act) {
		StringBuilder sb = new StringBuilder(act.getClass().getSimpleName()).append('\n');
		describe(act.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void describe(View v, StringBuilder sb) {
		if (!v.isShown())
			return;
		String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("text   ").append(name == null ? "" : name + ": ").append(((TextView) v).getText()).append('\n');
		else if (v instanceof ImageView && name != null)
			sb.append(v.isClickable() ? "button " : "image  ").append(name).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(((ViewGroup) v).getChildAt(i), sb);
	}
}
