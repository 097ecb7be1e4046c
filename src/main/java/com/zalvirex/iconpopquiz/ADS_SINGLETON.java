/*
 * Coordinates fullscreen interstitial ads, with a MoPub interstitial as the main path and
 * Chartboost, Greystripe, Tapjoy and Vungle reached through listener and custom-event methods.
 * loadFullscreenADS starts a MoPub load and puts up a cancelable wait dialog. The next callback to
 * arrive dismisses that dialog, and the success callbacks also display an ad. The custom-event
 * methods show one network's ad and report the outcome back to MoPub through customEventDidLoadAd
 * or customEventDidFailToLoadAd. Dialog and display work is posted to the shared Handler, and
 * onFetchedAd reads a non-null progressDlg as "an ad is being awaited".
 */
package com.zalvirex.iconpopquiz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

public class ADS_SINGLETON implements 	TapjoyFullScreenAdNotifier,
                                        MoPubInterstitial.MoPubInterstitialListener,
                                        ChartboostDelegate,
										GSAdListener,
										DialogInterface.OnCancelListener

{
	/**
	 * Activity that owns the wait dialog, serves as the context for every SDK setup call and is
	 * asked to show the Vungle interstitial.
	 */
	CommonActivity ads_activity = null;
	
	//MOPUB ADS 
	MoPubInterstitial _MoPub_FullscreenAds = null;
	
	/**
	 * Static, so the flags are shared by every instance; initializeChartboost sets
	 * customEventChartboost back to false on each call.
	 */
	static boolean customEventGreystripe = false;
	static boolean customEventChartboost = false;
	
	//ADDS OTHER THIRD PARTY
	Chartboost _Chartboost_FullscreenAds = null;
	GSFullscreenAd _Greystripe_FullscreenAds = null;
	TapjoyConnect _TapjoyConnect_FullscreenAds = null;
	
	boolean _internetAccess = false;
	boolean tapjoyFullscreenLoaded = false;

	/**
	 * Set by loadFullscreenADS and set back to null by each path that dismisses the dialog;
	 * onFetchedAd treats a non-null value as a pending request.
	 */
	ProgressDialog progressDlg = null;
	/**
	 * Wall-clock time in milliseconds when the dialog appeared; onCancel measures the grace period
	 * from it.
	 */
	long dialogShowTime = 0;
	
	/**
	 * Handler supplied by the caller; dialog dismissal and ad display are posted here rather than
	 * run inside the SDK callback.
	 */
	Handler _handler = null;
	
	/** Posted by the failure callbacks: closes the wait dialog, showing nothing. */
	Runnable dismissProgressDlg = new Runnable(){
		@Override
		public void run(){
	    	if (progressDlg != null)
	    	{
	    		progressDlg.dismiss();
	    		progressDlg = null;
	    	}
		}};
	
	/**
	 * Sets up Chartboost, Greystripe and MoPub, so all three SDK objects exist before any other
	 * method runs. startChartboost, loadFullscreenADS and the callbacks use these objects without
	 * null checks.
	 */
	protected ADS_SINGLETON(CommonActivity activity, Handler in_handler)
	{
		_handler = in_handler;
		ads_activity = activity;
		_internetAccess = true;

		initializeChartboost(activity);
    	initializeGreyStripe(activity);
    	initializeMopub(activity);

    	tapjoyFullscreenLoaded = false;
	}
	

	/**
	 * Does nothing if MoPub was never created; the field itself is not cleared.
	 */
	public void destroyMopub()
	{
		if(_MoPub_FullscreenAds != null)
			_MoPub_FullscreenAds.destroy();
	}


	/**
	 * Forwards the activity's start event to Chartboost, as stopChartboost does for stop; both
	 * need the constructor to have created the Chartboost object.
	 */
	public void startChartboost()
	{
		_Chartboost_FullscreenAds.onStart(ads_activity);
	}
	
	public void stopChartboost()
	{
		_Chartboost_FullscreenAds.onStop(ads_activity);
	}
	
	/**
	 * Returns Chartboost's own answer to the back press unchanged, for the caller to act on.
	 */
	public boolean backPressedChartboost()
	{
		return _Chartboost_FullscreenAds.onBackPressed();
	}


	public void initializeMopub(CommonActivity activity)
    {
    	// The null guard makes repeated calls reuse the first interstitial and register this
    	// object as its listener only once.
    	if(_MoPub_FullscreenAds == null)
    	{
    		_MoPub_FullscreenAds = new MoPubInterstitial(activity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
    		_MoPub_FullscreenAds.setListener(this);
    	}
    }

	/**
	 * Starts a MoPub request and shows a cancelable "Please wait..." dialog. The dialog stays up
	 * until OnInterstitialLoaded, a failure callback or a custom-event display closes it, or until
	 * onCancel clears it after the 3 s grace period.
	 */
	public void loadFullscreenADS()
	{
		_MoPub_FullscreenAds.load();
		progressDlg = ProgressDialog.show(ads_activity, "", "Please wait...");
		progressDlg.setCancelable(true);
		// This object is the cancel listener, so a cancel of the dialog lands in onCancel, which
		// applies the grace period.
		progressDlg.setOnCancelListener(this);
		dialogShowTime = System.currentTimeMillis();
	}
    

    public void initializeChartboost(CommonActivity activity)
    {
    	// Reset on every call, even when the Chartboost object already exists and the rest is
    	// skipped.
    	customEventChartboost = false;
    	
    	if(_Chartboost_FullscreenAds == null)
    	{
			// Uses Chartboost's shared instance; onCreate registers this object as the delegate,
			// so the did... and should... methods below receive its events.
			_Chartboost_FullscreenAds = Chartboost.sharedChartboost();
			_Chartboost_FullscreenAds.onCreate(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", this);
			_Chartboost_FullscreenAds.startSession();
    	}
    }
	
	public void initializeGreyStripe(CommonActivity activity)
	{
		if(_Greystripe_FullscreenAds == null)
		{
			_Greystripe_FullscreenAds = new GSFullscreenAd(activity, "YOUR_GREYSTRIPE_APP_ID");
            _Greystripe_FullscreenAds.addListener(this);
            // Fetches only when no ad is cached; the result arrives in onFetchedAd or
            // onFailedToFetchAd.
            if(_Greystripe_FullscreenAds.isAdReady() == false)
            {
    			Log.d("MoPub", "Greystripe Fetch");
    			_Greystripe_FullscreenAds.fetch();
            }
            
		}
	} 
    
	//---------------------------------------------------------------------------------------------------------------//
    // TAPJOY ADS 
	//---------------------------------------------------------------------------------------------------------------//
	
	public void TAPJOY_LISTENER(){}
	
	@Override
	public void getFullScreenAdResponse() 
	{
		Log.d("MoPub", "Tapjoy Fullscreen Ad Response");
		// Closes the wait dialog first, then asks the Tapjoy singleton to show the ad it has just
		// responded with.
		_handler.post(new Runnable(){
			@Override
			public void run()
			{
		    	if (progressDlg != null)
		    	{
		    		progressDlg.dismiss();
		    		progressDlg = null;
		    	}

		    	Log.d("MoPub", "Tapjoy showing");
				
				TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
				
			}});
		
		
	}
	
	@Override
	public void getFullScreenAdResponseFailed(int error) 
	{
		Log.d("MoPub", "TapJoy getFullScreenAdResponseFailed");
		
		// Clears the loaded flag and closes the dialog through the shared dismiss runnable,
		// showing nothing.
		tapjoyFullscreenLoaded = false;
		_handler.post(dismissProgressDlg);
		
	}
	//---------------------------------------------------------------------------------------------------------------//
	
	
	
	//---------------------------------------------------------------------------------------------------------------//
	//MOPUB FULLSCREEN ADS LISTENER 
	//---------------------------------------------------------------------------------------------------------------//
	
	public void MOPUB_LISTENER(){}
	
	@Override
	public void OnInterstitialLoaded() 
	{
		Log.d("MoPub", "_loaded interstitial ads");
		// On the handler: closes the dialog, then shows the interstitial MoPub has just loaded.
		_handler.post(new Runnable(){
			@Override
			public void run()
			{
		    	if (progressDlg != null)
		    	{
		    		progressDlg.dismiss();
		    		progressDlg = null;
		    	}
		    	
		    	Log.d("MoPub", "_show ads");
		    	_MoPub_FullscreenAds.show();
			}});
	}
	
	
	@Override
	public void OnInterstitialFailed()
	{
		Log.d("MoPub", "_MoPub Interstitial Fail");	
		// A failure shows nothing; only the wait dialog is closed.
		_handler.post(dismissProgressDlg);
	}

	//---------------------------------------------------------------------------------------------------------------//
	
	
	//---------------------------------------------------------------------------------------------------------------//
	//CHARTBOOST ADS DELEGATE LISTENER  
	//---------------------------------------------------------------------------------------------------------------// 
	
	public void CHARTBOOST_LISTENER(){}

	/**
	 * Shows a Chartboost interstitial; the view argument is not used. The result reaches MoPub
	 * later through didShowInterstitial or didFailToLoadInterstitial, not from this method, and
	 * this path does not close the wait dialog itself.
	 */
	public void chartboostCustomEventFullscreen(final MoPubView view)
	{		
		_Chartboost_FullscreenAds.showInterstitial();
	}

	
	@Override
	public void didCacheInterstitial(String location) 
	{	
	}
	@Override
	public void didClickInterstitial(String location)
	{
	}
		
	
	@Override
	public void didCloseInterstitial(String location)
	{
	}

		
	@Override
	public void didDismissInterstitial(String location)
	{
		// Caches the next interstitial as soon as one is dismissed, so a later showInterstitial
		// can have one ready.
		_Chartboost_FullscreenAds.cacheInterstitial();
	}
	
	@Override
	public void didFailToLoadInterstitial(String location)
	{
		Log.d("MoPub", "Chartboost Fail");
		// Reports the Chartboost custom event to MoPub as a failed load.
		_MoPub_FullscreenAds.customEventDidFailToLoadAd();
	}
	
	@Override
	public void didShowInterstitial(String location)
	{	
		Log.d("MoPub", "Chartboost Show interstitial"); 
		// A Chartboost display is reported to MoPub as a successful custom-event load.
		_MoPub_FullscreenAds.customEventDidLoadAd();
	}
	
	
	/**
	 * Returns true for every location, so Chartboost may display and request interstitials
	 * anywhere. The More Apps hooks below return false, so that feature is never requested or
	 * shown.
	 */
	@Override
	public boolean shouldDisplayInterstitial(String location)
	{
		return true;
	}

	
	@Override
	public boolean shouldRequestInterstitial(String location)
	{
		return true;
	}
	
	//------ LEAVE BLANK --------- // 

	@Override
	public void didCacheMoreApps()
	{
	}
	
	@Override
	public void didClickMoreApps()
	{	
	}

	@Override
	public void didCloseMoreApps()
	{
	}
	
	@Override
	public boolean shouldRequestInterstitialsInFirstSession()
	{
		// Allows interstitial requests during the first app session as well.
		return true;
	}
	
	@Override
	public void didDismissMoreApps()
	{
	}

	@Override
	public void didFailToLoadMoreApps()
	{ 
	} 


	@Override
	public void didShowMoreApps()
	{
	} 
	
	@Override
	public boolean shouldDisplayLoadingViewForMoreApps()
	{
		return false;
	}
	
	
	@Override
	public boolean shouldDisplayMoreApps()
	{
		return false;
	}
	
	@Override
	public boolean shouldRequestMoreApps()
	{
		return false;
	}
	
	//---------------------------------------------------------------------------------------------------------------//
	
	
	
	//---------------------------------------------------------------------------------------------------------------//
	//GREYSTRIPE ADS LISTENER 
	//---------------------------------------------------------------------------------------------------------------//

	public void GREYSTRIPE_LISTENER(){}
	
	/**
	 * If Greystripe has a cached ad, it is displayed and success is reported to MoPub on the
	 * handler after the dialog closes. Otherwise failure is reported right away on the calling
	 * thread. The view argument is not used.
	 */
	public void greystripeCustomEventFullscreen(final MoPubView view)
	{
		Log.d("MoPub", "GreystripeCustomEventFullscreen");
		
		if(_Greystripe_FullscreenAds.isAdReady())
		{
			Log.d("MoPub", "Greystripe Ads is ready");
			
			_handler.post(new Runnable(){
				
			@Override
			public void run()
			{
		    	if (progressDlg != null)
		    	{
		    		progressDlg.dismiss();
		    		progressDlg = null;
		    	}
		    	
    			Log.d("MoPub", "Greystripe show ads");
		    	_Greystripe_FullscreenAds.display();
		    	_MoPub_FullscreenAds.customEventDidLoadAd();
    			Log.d("MoPub", "Show Greystripe");
			}});
			
			return;
		}	
		else
		{
			Log.d("MoPub", "Greystripe ads not ready");
			_MoPub_FullscreenAds.customEventDidFailToLoadAd();
		}
		
	}	
	
	@Override
	public void onAdClickthrough(GSAd ad) {
		
	}
	@Override
	public void onAdCollapse(GSAd ad) {
		
	}
	@Override
	public void onAdDismissal(GSAd ad) {
		
	}
	@Override
	public void onAdExpansion(GSAd ad) {
		
	}
	@Override
	public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
		
		// Any failed fetch is reported to MoPub as a failed custom-event load.
		_MoPub_FullscreenAds.customEventDidFailToLoadAd();
		Log.d("MoPub", "Greystripe ads fail to load");
	}
	@Override
	public void onFetchedAd(GSAd ad) 
	{
		Log.d("MoPub", "Greystripe ads onFetched");
		
		// The ad is shown only while a fullscreen ad is awaited (the wait dialog is up). Otherwise,
		// or when the fetch finishes without a ready ad, nothing is shown and MoPub is not told
		// anything.
		if(progressDlg != null && _Greystripe_FullscreenAds.isAdReady())
		{
			Log.d("MoPub", "Greystripe ads ready");
			
			// The runnable checks progressDlg again because the field may have been cleared
			// between the check above and the post running.
			_handler.post(new Runnable(){
				
			@Override
			public void run()
			{
		    	if (progressDlg != null)
		    	{
		    		progressDlg.dismiss();
		    		progressDlg = null;
		    	}
		    	
    			Log.d("MoPub", "Greystripe show ads");
		    	_Greystripe_FullscreenAds.display();
		    	_MoPub_FullscreenAds.customEventDidLoadAd();
    			Log.d("MoPub", "Show Greystripe");
			}});
			
		}
		
	}
	

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		if(progressDlg != null) {
			Log.d("MoPub", "Cancel Button");
			Log.d("Quiz", "onCancel dialog on");
			
			// Only after more than 3000 ms is the reference cleared. For example, a dialog shown
			// at t=10000 and cancelled at t=13500 gives 3500 > 3000 and is cleared, while a cancel
			// at t=12000 (2000 ms) leaves progressDlg set.
			if(System.currentTimeMillis() - dialogShowTime > 3000 ) {
				Log.d("Quiz", "onCancel dialog on after 3 sec");
				progressDlg.dismiss();
				progressDlg = null;
			}
			
		}
	}

	
	//---------------------------------------------------------------------------------------------------------------//
	//VUNGLE ADS LISTENER 
	//---------------------------------------------------------------------------------------------------------------//

	public void vungleCustomEventFullscreen(final MoPubView view)
	{
		// After the dialog closes, the load is reported to MoPub before the activity shows the
		// Vungle interstitial; both steps run on the handler.
		_handler.post(new Runnable(){
			public void run()
			{
		    	if (progressDlg != null)
		    	{
		    		progressDlg.dismiss();
		    		progressDlg = null;
		    	}
			    Log.d("MoPub", "Show Vungle Interstitial");
		    	MoPubCustomEventDidLoad();
				ads_activity.showVungleInterstitial();
			}
		});
	}
	
	/**
	 * Public wrappers that let other code report custom-event results to this class's single MoPub
	 * interstitial.
	 */
	public void MoPubCustomEventDidFailToLoadAd()
	{
		_MoPub_FullscreenAds.customEventDidFailToLoadAd();	
	}
	
	public void MoPubCustomEventDidLoad()
	{
		_MoPub_FullscreenAds.customEventDidLoadAd();	
	}
	
}//class
