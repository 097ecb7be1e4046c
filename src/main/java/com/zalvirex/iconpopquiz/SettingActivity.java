/*
 * Shows the settings screen: a sound toggle, the token count, links to the how-to-play, statistics
 * and credits screens, the store button inherited from CommonActivity, and a game reset guarded by
 * two confirmation dialogs. onCreate and onRemoveBanner each put a layout in place and then call
 * init, which styles and fills that layout's views, so init must run again whenever the views are
 * replaced. Each handler checks and sets the clickBlocked flag so that a second tap is ignored
 * while one is being handled.
 */
package com.zalvirex.iconpopquiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

public class SettingActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NO_BANNER selects the layout without an ad banner; only the banner layout creates a
		// Banner.
		if(!Global.isGlobalFlag(Global.FLAG_NO_BANNER)){
			setContentView(R.layout.activity_settings );
			banner = Banner.create(this);
		}else{
			setContentView(R.layout.activity_settings_nobanner );
		}
		init();
	}

	@Override
	protected void onDestroy() {
		if(banner!=null){
			banner.destroyBanner();
			banner = null;
		}
		super.onDestroy();
	}

	/**
	 * Swaps the current layout for the no-banner one in place: the banner is destroyed, the decor
	 * view's children are replaced by a freshly inflated layout, and init runs again because the
	 * views it styled are gone.
	 */
	void onRemoveBanner(){
		if(banner!=null){
			banner.destroyBanner();
			banner = null;
		}

		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		decor.removeAllViews();
		View child = View.inflate(SettingActivity.this, R.layout.activity_settings_nobanner, null);
		decor.addView(child);

		init();
	}

	@Override
	void init() {
		// The sound button is selected when sound is off, matching the toggle in onButtonSound.
		if(!GlobalAudioPlayer.isEnabled()){
			View b = findViewById(R.id.buttonSound);
			b.setSelected(true);
		}

		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setTypeface(Font.MachineScript);
		TextView tv_token = (TextView)findViewById(R.id.tv_token);
		tv_token.setTypeface(Font.DINProBold);
		// DecimalFormat uses the default locale, so 12345 tokens shows with that locale's
		// grouping, for example 12,345.
		tv_token.setText( DecimalFormat.getInstance().format( Global.token ) );

		LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}

	public void onButtonSound(View view){
		if(!clickBlocked){
			clickBlocked = true;
			// Flips the enabled state, mirrors it in the button's selected state and persists it
			// with Global.saveSound.
			GlobalAudioPlayer.setEnable(! GlobalAudioPlayer.isEnabled());
			GlobalAudioPlayer.playClick();
			view.setSelected(!view.isSelected());
			Global.saveSound();
			clickBlocked = false;
		}
	}
	public void onButtonHowToPlay(View view){
		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			flurryLogEvent( "CLICK_BUTTON", "Count", "Settings_ButtonHowToPlay");
			Intent i=new Intent(this, HowToPlayActivity.class);
			startActivity(i);

			// startActivity returns at once, so clickBlocked is released right after the new
			// screen is requested.
			clickBlocked = false;
		}
	}
	public void onButtonStatistics(View view){
		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			flurryLogEvent("CLICK_BUTTON", "Count", "Settings_ButtonStatistic");
			Intent i=new Intent(this, StatisticsActivity.class);
			startActivity(i);

			clickBlocked = false;
		}
	}
	public void onButtonResetGame(View view){
		// Reset asks for confirmation twice; clickBlocked stays set while the dialogs are open and
		// is cleared when they close.
		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();

			final SettingActivity self = this;

			// set dialog message
			AlertDialog a =
					new AlertDialog.Builder(this)
			.create();

			a.setTitle("Reset Game");
			a.setMessage("All progress you have made will be erased permanently. This includes you score and the tokens you have acquired and PURCHASED.\n\nAre you sure about this?");

			// The negative slot carries the OK label, so confirming here opens the second dialog,
			// while the positive slot carries CANCEL.
			a.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					AlertDialog a =
							new AlertDialog.Builder(self)
					.create();

					a.setTitle("Reset Game");
					a.setMessage("Are you definitely sure?");
	
					a.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clears and persists all progress, then rewrites the token count
							// because resetAll changes Global.token.
							Global.resetAll();
							Global.saveAll();
							
							flurryLogEvent("RESET", "Count", "ResetGame");
							TextView tv_token = (TextView)findViewById(R.id.tv_token);
							tv_token.setText( DecimalFormat.getInstance().format( Global.token ) );
			
							dialog.dismiss();
							clickBlocked = false;

						}
					});
					a.setButton(DialogInterface.BUTTON_POSITIVE, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clickBlocked = false;
						}
					});
					// Cancelling the dialog without pressing a button calls releaseClick.
					a.setOnCancelListener(releaseClick);
					a.show();
					
					
					// The message view is looked up after show(), once the dialog has built its
					// content, and then centred.
					TextView msg = (TextView)a.findViewById(android.R.id.message);
					msg.setGravity(Gravity.CENTER);

				}
			});

			a.setButton(DialogInterface.BUTTON_POSITIVE, "CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					clickBlocked = false;
				}
			});

			a.setOnCancelListener(releaseClick);
			a.show();

			// Same centring as the second dialog, done after show() for the same reason.
			TextView msg = (TextView)a.findViewById(android.R.id.message);
			msg.setGravity(Gravity.CENTER);


		}
	}
	public void onButtonCredits(View view){
		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			flurryLogEvent("CLICK_BUTTON", "COUNT", "Settings_ButtonCredits");
			Intent i=new Intent(this, CreditsActivity.class);
			startActivity(i);

			clickBlocked= false;
		}
	}
	@Override
	public void onButtonToken(View view){
		super.onButtonToken(view);
		flurryLogEvent("CLICK_BUTTON", "Count", "Settings_ButtonStore");
	}
}
