package com.zalvirex.iconpopquiz;

import android.os.Bundle;
import android.view.View;

/**
 * Credits that scroll by themselves in a QuizScrollView; a tap closes the screen.
 */
public class CreditsActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Global.isGlobalFlag(Global.FLAG_NO_BANNER)) {
			setContentView(R.layout.activity_credits);
			banner = Banner.create(this);
		} else {
			setContentView(R.layout.activity_credits_nobanner);
		}
		LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		if (banner != null) {
			banner.destroyBanner();
			banner = null;
		}
		super.onDestroy();
	}

	public void onScreenClick(View view) {
		GlobalAudioPlayer.playClick();
		finish();
	}
}
