package com.zalvirex.iconpopquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Title screen: the four categories, the settings and the token counter.
 */
public class MainActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Global.isGlobalFlag(Global.FLAG_NO_BANNER)) {
			setContentView(R.layout.activity_title);
			banner = Banner.create(this);
		} else {
			setContentView(R.layout.activity_title_nobanner);
		}
		init();
	}

	@Override
	protected void onDestroy() {
		if (banner != null) {
			banner.destroyBanner();
			banner = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTokenDisplay();
	}

	@Override
	void init() {
		TextView tv_token = (TextView) findViewById(R.id.tv_token);
		tv_token.setTypeface(Font.DINProBold);
		tv_token.setText(DecimalFormat.getInstance().format(Global.token));

		LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}

	/**
	 * The gift category has its own holiday box screen.
	 */
	public void onButtonCategory(View view) {
		if (!clickBlocked) {
			clickBlocked = true;
			GlobalAudioPlayer.playClick();

			switch (view.getId()) {
			case R.id.btn_cat01:
				Global.cat = Global.TITLE;
				break;
			case R.id.btn_cat02:
				Global.cat = Global.CHARACTER;
				break;
			case R.id.btn_cat03:
				Global.cat = Global.GIFT;
				break;
			case R.id.btn_cat04:
				Global.cat = Global.PEOPLE;
				break;
			}
			flurryLogEvent("SELECT CATEGORY", "Category", String.valueOf(Global.cat));

			Intent intent = new Intent(this, Global.cat == Global.GIFT ? BoxSelectHolidayActivity.class : BoxSelectActivity.class);
			startActivity(intent);
			clickBlocked = false;
		}
	}

	public void onButtonSetting(View view) {
		if (!clickBlocked) {
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			clickBlocked = false;
		}
	}

	@Override
	public void onButtonToken(View view) {
		super.onButtonToken(view);
		flurryLogEvent("CLICK_BUTTON", "Count", "Title_ButtonStore");
	}
}
