/*
 * Drives rewarded and unlock videos, mostly through Vungle, with AdColony listener hooks kept
 * alongside. Each show method records in showedVideo which kind of video was requested. The finish
 * callbacks use that value to grant tokens, mark the Valentine unlock in shared preferences, or
 * offer another video. The three readiness checks all call the same Vungle availability method.
 * Popups, token grants and analytics are delegated to CommonActivity, and some callback work is
 * posted to the caller's Handler.
 */
package com.zalvirex.iconpopquiz;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.vungle.sdk.VunglePub;

public class ADS_VIDEO implements AdColonyVideoListener, AdColonyV4VCListener, VunglePub.EventListener
{
	CommonActivity ads_activity = null;
	
	boolean watchSelectLevelBox = false;
	boolean watchUnlockValentineZone = false;
	boolean watchRewardedZone = false;
	
	final static int NOT_SHOWING = 0;
	final static int SHOW_VIDEO_VALENTINE = 1;
	final static int SHOW_VIDEO_REWARDED = 2;
	final static int SHOW_VIDEO_INTERSTITIAL = 3;
	
	AdColonyVideoAd videoUnlockValentineZone = null;
	AdColonyVideoAd videoRewardedZone = null;
	
	/**
	 * Kind of video last requested. Each show method sets it and only the constructor resets it,
	 * so the callbacks act on the most recent request.
	 */
	int showedVideo = NOT_SHOWING;
	
	Handler _handler = null;
	
    protected ADS_VIDEO(CommonActivity activity, Handler in_handler)
    {
		_handler = in_handler;
	
		ads_activity = activity;
		
		initializeVungle(activity);
		showedVideo = NOT_SHOWING;
		
    }
    
    public void initializeVungle(CommonActivity activity)
    {
        // Registers this object as Vungle's event listener, so the onVungle... callbacks below
        // arrive here.
        VunglePub.init(activity, "YOUR_VUNGLE_APP_ID");        
        VunglePub.setEventListener(this);
    }
    
    
    
	//---------------------------------------------------------------------------------------//
	//  ADCOLONY FLOW 
	//---------------------------------------------------------------------------------------//

	public  void onPauseAdColony()
	{
		AdColony.pause();
	}
	
	public void onResumeAdColony()
	{
		AdColony.resume(ads_activity);
	}
	
	
	/**
	 * All three readiness checks return the same VunglePub.isVideoAvailable() result, whatever
	 * zone their names refer to.
	 */
	public boolean videoValentineIsReady()
	{
		return VunglePub.isVideoAvailable();
	}
	
	public void showVideoUnlockValentine()
	{
		// Marked before display, so the finish step in onVungleView records the Valentine unlock.
		showedVideo = SHOW_VIDEO_VALENTINE;
		VunglePub.displayIncentivizedAdvert(false);
	}
	//---------------------------------------------------------------------------------------//

	
	
	//---------------------------------------------------------------------------------------//
	//  VUNGLE FLOW 
	//---------------------------------------------------------------------------------------//
	public void OnPauseVungle()
	{
		VunglePub.onPause();
	}
	
	public void OnResumeVungle()
	{
		VunglePub.onResume();
	}
	
	//*** videoVungleInterstitialIsReady() ***//
	public boolean videoVungleInterstitialIsReady()
	{
		return VunglePub.isVideoAvailable();
	}
	
	public void showVungleInterstitial()
	{
		showedVideo = SHOW_VIDEO_INTERSTITIAL;
		VunglePub.displayAdvert();
	}
	
	//*** videoRewaredIsReady() ***//
	public boolean videoRewaredIsReady()
	{
		return VunglePub.isVideoAvailable();
	}
	
	public void showVideoRewardedZone()
	{
		// When offline, the no-internet popup is shown and showedVideo is left untouched. When
		// online, the request is marked as rewarded even if no video is ready, then the video is
		// either displayed or the not-showing popup appears.
		if(ads_activity.isOnline())
		{
			showedVideo = SHOW_VIDEO_REWARDED;
			
			if(videoRewaredIsReady())
				VunglePub.displayIncentivizedAdvert(false);
			else ads_activity.showPopupRewardedVideoNotShowing();
		}
		else 
			ads_activity.showPopupNoInternetConnection(); 
	}
	
	
	public void updateWatchVideoValentine2013()
	{
    	// Stores watchVideoValentine2013=true in the private "unlockBox" preferences; commit
    	// writes synchronously before the analytics event is logged.
    	SharedPreferences sp_unlockBox = ads_activity.getSharedPreferences("unlockBox", ads_activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp_unlockBox.edit();
    	editor.putBoolean("watchVideoValentine2013", true);
     	editor.commit();
     	
		ads_activity.flurryLogEvent("UNLOCK_VALENTINE_GIFT_WATCH_VIDEO", "Count", "unlock_valentine_watch_video");

    	sp_unlockBox.getBoolean("watchVideoValentine2013", false);	
	}
	//-------------------------- ADCOLONY ≪ VIDEO LISTENER LOCATION ≫-------------------------//


	//---------------------------------------------------------------------------------------//
	//ADVIDEOLISTENER INTERFACE
	//---------------------------------------------------------------------------------------//
	
	public void ADCOLONY_VIDEO_LISTENER(){}
	
	@Override  //ADCOLONY
	public void onAdColonyVideoFinished()
	{
		Log.d("AdColony", "AdColonyVideoFinished");
		
    	if(showedVideo == SHOW_VIDEO_VALENTINE)
    		updateWatchVideoValentine2013();
    	else if(showedVideo == SHOW_VIDEO_REWARDED)
    	{
    		// Compares plays so far with the play cap. For example, 2 of 3 offers another video
    		// (or the no-internet popup when offline), while 3 of 3 shows the not-showing popup.
    		int currentPlay = videoRewardedZone.getV4VCPlays();
    		int playCaps = videoRewardedZone.getV4VCPlayCap();
    		
    		if(currentPlay < playCaps)
    		{
    			if(ads_activity.isOnline()) ads_activity.showWatchVideoAgainPopup(); 
    			else ads_activity.showPopupNoInternetConnection();
    		}
    		else ads_activity.showPopupRewardedVideoNotShowing();
    	}
	}
	
	@Override
	public void onAdColonyVideoStarted()
	{
		Log.d("AdColony", "AdColonyVideoStarted");
	}
	
	//---------------------------------------------------------------------------------------//
	


	//---------------------------------------------------------------------------------------//
	//ADCOLONY_V4VC_LISTENER INTERFACE
	//---------------------------------------------------------------------------------------//
	
	public void ADCOLONY_V4VC_LISTENER(){}
	

	@Override
	public void onV4VCResult(boolean success, String name, int amount)
	{
		
		// Only the success flag decides the outcome; the name and amount arguments are not read.
		if(success)
		{
			Log.d("AdColony", "onV4VCResult Success");
			ads_activity.getFreeTokensFromVideo();
			ads_activity.flurryLogEvent("REDEEM_VIDEO_FREEBIES_SUCCESS", "Count", "store_redeem_video_success");
		}
		else 
		{
			Log.d("AdColony", "onV4VCResult Fails");
			ads_activity.showPopupVCNotAwarded();
		}
		
	}
	//---------------------------------------------------------------------------------------//
	
	
	
	//---------------------------------------------------------------------------------------//
	//	VUNGLE AD LISTENER
	//---------------------------------------------------------------------------------------//

	public void VUNGLE_LISTENER(){}
	
	@Override
	public void onVungleAdEnd()
	{
		Log.d("Vungle", "Vungle Video Finish");
	}
	
	@Override
	public void onVungleAdStart()
	{
		Log.d("Vungle", "Vungle Video Start");
	}
	
	@Override
	public void onVungleView(double watchedTime, double totalTime)
	{	
		// Interstitials carry no reward, so their view report is ignored entirely.
		if(showedVideo == SHOW_VIDEO_INTERSTITIAL)
			return;
		
		// Fraction watched: 24 of 30 s gives 0.8 and earns the reward, while 20 of 30 gives about
		// 0.67 and shows the not-awarded popup. Because this is double division, a totalTime of 0
		// does not throw; 0/0 is NaN, which counts as below 0.8.
		final double newPortion = watchedTime/totalTime;
		Log.d("Vungle", "Portion = " + String.valueOf(newPortion));
		
		if(newPortion >= 0.8)
		{
			Log.d("Vungle", "Portion >= 0.8 / Success");
		
			if(showedVideo == SHOW_VIDEO_REWARDED)
			{
				// The reward is granted directly in this callback, while the failure popup and the
				// follow-up step below are posted to the handler.
				ads_activity.getFreeTokensFromVideo();
				ads_activity.flurryLogEvent("REDEEM_VIDEO_FREEBIES_SUCCESS", "Count", "store_redeem_video_success");
			}
		
		}//if
		else
		{
			if(showedVideo == SHOW_VIDEO_REWARDED)
    		{
				_handler.post(new Runnable(){
					public void run()
					{
						Log.d("Vungle", "Portion <= 0.8 / Failed");
    					ads_activity.showPopupVCNotAwarded();
					}//run 
    			});
    		}
		}	
		
    	// Runs for Valentine and rewarded requests whatever the portion. The Valentine unlock is
    	// recorded even after a short view, and a rewarded request gets the watch-again offer
    	// after both success and failure.
    	_handler.post(new Runnable(){
			public void run()
			{	
		    	Log.d("Vungle", "VungleVideoFinished");
				
		    	if(showedVideo == SHOW_VIDEO_VALENTINE)
		    		updateWatchVideoValentine2013();
		    	else if(showedVideo == SHOW_VIDEO_REWARDED)
		    	{
		    		if(ads_activity.isOnline()) ads_activity.showWatchVideoAgainPopup(); 
		    		else ads_activity.showPopupNoInternetConnection();
		    	}
		
			}//run 
		});

	}
	
}
