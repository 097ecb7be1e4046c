/*
 * Runs the token store: it shows the token count and offers tokens for sharing on Twitter or
 * Facebook, for a review, for an offer wall and for watching a rewarded video. Each share and
 * review reward is tied to a global flag that init turns into the button's selected state. The
 * share handlers set and save that flag, so each share reward is granted only once. The video ad
 * object is created in onCreate and told about pause and resume.
 */
package com.zalvirex.iconpopquiz;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

public class StoreActivity extends CommonActivity {

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout and given the inherited handler, so it already exists when
		// onPause and onResume run.
		ads_video = new ADS_VIDEO(this,handler);
		if(!Global.isGlobalFlag(Global.FLAG_NO_BANNER)){
			setContentView(R.layout.activity_store );
			banner = Banner.create(this);
		}else{
			setContentView(R.layout.activity_store_nobanner );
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

	void onRemoveBanner(){
		if(banner!=null){
			banner.destroyBanner();
			banner = null;
		}

		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		decor.removeAllViews();
		View child = View.inflate(this, R.layout.activity_store_nobanner, null);
		decor.addView(child);

		init();
	}

	@Override
	void init() {
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setTypeface(Font.MachineScript);
		TextView tv_token = (TextView)findViewById(R.id.tv_token);
		tv_token.setTypeface(Font.DINProBold);
		tv_token.setText( DecimalFormat.getInstance().format( Global.token ) );

		// FLAG_HAS_REVIEWED, FLAG_SHARE_FACEBOOK and FLAG_SHARE_TWITTER record that the review,
		// Facebook and Twitter rewards have been claimed; a claimed button shows as selected.
		findViewById(R.id.btnReview).setSelected( Global.isGlobalFlag( Global.FLAG_HAS_REVIEWED ) );	
		findViewById(R.id.btnTwitter).setSelected( Global.isGlobalFlag( Global.FLAG_SHARE_TWITTER ) );
		findViewById(R.id.btnFacebook).setSelected( Global.isGlobalFlag( Global.FLAG_SHARE_FACEBOOK ) );
		
		LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}

	public void onButtonDownload(View view){
		GlobalAudioPlayer.playClick();
		GuessApp app = (GuessApp)getApplication();
		// The offer wall comes from an object held by the GuessApp application instance.
		app.w3iInstance.showOfferWall();
	}

	public void onButtonTwitter( View view ){
		// Once the flag is set, the button does nothing, not even the click sound.
		if( !Global.isGlobalFlag( Global.FLAG_SHARE_TWITTER ) ){
    		GlobalAudioPlayer.playClick();

			String url = "http://www.trivia-app.example/twitter_share_freebies.php?dv=android";

			// The 2000-token reward is added and saved only when showURL reports success; the flag
			// is then saved so that later taps are ignored.
			if( Global.showURL( this, url ) ){
				flurryLogEvent( "CLICK_BUTTON", "COUNT", "Store_ButtonTwitterShare");
				Global.token += 2000;
				Global.saveToken();
				Global.setGlobalFlag( Global.FLAG_SHARE_TWITTER );
				Global.saveGlobalFlag();
				view.setSelected( true );
			}
		}

	}

	@Override
	protected void onPause() {
		// The video ad object is paused and resumed along with the activity; the null check covers
		// the case where it is absent.
		if(ads_video!=null)ads_video.OnPauseVungle();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		flurryLogEvent( "VIEW STORE", "Count", "Store_FinishLoading");
		if(ads_video!=null)ads_video.OnResumeVungle();
	}


	public void onButtonFacebook( View view ){
		if( !Global.isGlobalFlag( Global.FLAG_SHARE_FACEBOOK ) ){
    		GlobalAudioPlayer.playClick();

			String url = "http://www.trivia-app.example/facebook_share_freebies.php?dv=android";

			if( Global.showURL( this, url ) ){
				flurryLogEvent( "CLICK_BUTTON", "COUNT", "Store_ButtonFacebookShare");
				Global.token += 2000;
				Global.saveToken();
				Global.setGlobalFlag( Global.FLAG_SHARE_FACEBOOK );
				Global.saveGlobalFlag();
				view.setSelected( true );
			}
		}
	}
	public void onButtonReview( View view ){
		if( !Global.isGlobalFlag( Global.FLAG_HAS_REVIEWED ) ){
    		GlobalAudioPlayer.playClick();
			flurryLogEvent("CLICK_BUTTON", "COUNT", "Store_ButtonRateGame");
    		
    			// The review button is selected only when goReview reports success.
    			if( goReview( this ) )
    				view.setSelected(true);
 
		}
	}
	public void onWatchVideo( View view ){
				GlobalAudioPlayer.playClick();
			// Offline players get a no-connection popup; online players get the video if one is
			// ready, and otherwise a popup saying it cannot be shown.
			if(isOnline()){
				if (ads_video!=null){
					if (ads_video.videoRewaredIsReady()){
						ads_video.showVideoRewardedZone();
						flurryLogEvent( "CLICK_BUTTON", "Count", "store_redeem_video");
					}else{
						showPopupRewardedVideoNotShowing();
					}
				}
			}else{
				showPopupNoInternetConnection();
			}
	}

	
}
