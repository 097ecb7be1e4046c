package com.zalvirex.iconpopquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoxSelectHolidayTest {

	static BoxSelectHolidayActivity openGifts() {
		MainActivity title = AppDriver.startToTitle();
		AppDriver.click(title, R.id.btn_cat03);
		return AppDriver.next(title, BoxSelectHolidayActivity.class);
	}

	static AlertDialog tapChristmas(BoxSelectHolidayActivity gifts) {
		ShadowAlertDialog.reset();
		BoxSelectTest.box(gifts, 1).findViewById(R.id.level).performClick();
		AppDriver.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static boolean open(View box) {
		return !BoxSelectTest.shown(box, R.id.shareToPlay) && BoxSelectTest.shown(box, R.id.tv_counter);
	}

	@Test
	public void christmasOpensAfterAShareAndValentineOnTheFirstTap() {
		BoxSelectHolidayActivity gifts = openGifts();
		View valentine = BoxSelectTest.box(gifts, 0), christmas = BoxSelectTest.box(gifts, 1);
		assertFalse(open(valentine) || open(christmas));

		// Offline, FACEBOOK opens nothing and the box stays locked.
		ConnectivityManager cm = (ConnectivityManager) gifts.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tapChristmas(gifts).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppDriver.idle();
		assertNull(shadowOf(gifts).getNextStartedActivity());
		assertFalse(open(christmas));
		shadowOf(cm).setActiveNetworkInfo(online);

		gifts = openGifts();
		AlertDialog dlg = tapChristmas(gifts);
		assertEquals("Unlock Holiday Season's Box", shadowOf(dlg).getTitle().toString());
		dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppDriver.idle();
		Intent share = shadowOf(gifts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertTrue(share.getDataString().contains("facebook"));
		assertTrue(open(BoxSelectTest.box(gifts, 1)));
		assertEquals("0 / 16", BoxSelectTest.text(BoxSelectTest.box(gifts, 1), R.id.tv_counter));

		BoxSelectTest.box(gifts, 0).findViewById(R.id.level).performClick();
		BoxSelectTest.assertOpensLevel(gifts, 1);
		assertTrue(open(BoxSelectTest.box(gifts, 0)));

		// A fresh start (requirements back at 99) still shows both open from the "unlockBox" preferences.
		gifts = openGifts();
		assertTrue(open(BoxSelectTest.box(gifts, 0)) && open(BoxSelectTest.box(gifts, 1)));
		assertNull(tapChristmas(gifts));
		BoxSelectTest.assertOpensLevel(gifts, 0);
	}
}
