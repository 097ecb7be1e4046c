/*
 * Manages the banner area: a MoPub banner from the layout when the device is reachable, and a
 * static two-image button shown while no MoPub ad is loaded. The static banner animates on a
 * worker thread that swaps its images through runOnUiThread until destroyBanner sets bannerStop
 * and joins the thread. MoPub callbacks switch between the two: a loaded ad hides the button and a
 * failure shows it again. The status and the quiz-screen flag are static, so all instances share
 * them.
 */
package com.zalvirex.iconpopquiz;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.mobileads.MoPubView;

import java.util.Hashtable;

public class Banner implements MoPubView.OnAdLoadedListener, MoPubView.OnAdFailedListener, MoPubView.OnAdClickedListener
{
	static final int ADS_DEFAULT = 0;		
	static final int ADS_REQUESTED = 1;
	static final int ADS_LOADED = 2;
	static final int ADS_FAILED = 3;
	
	/**
	 * Static, so the status is shared by all Banner instances; each new Banner resets it.
	 */
	static int adsStatus = ADS_DEFAULT;
	
	public MoPubView _MoPubView = null;
	
	Hashtable<String, String> map = null;
	
	public ImageView btnBanner = null;
	
	ViewGroup mainLayout = null;
	boolean imgToggle = true;
	Thread bannerThread = null;
	CommonActivity bannerActivity = null;
	
	Runnable bannerUIRunnable = null;
	/**
	 * Volatile, so the worker thread and the UI runnables see the stop request written by
	 * destroyBanner without further locking.
	 */
	volatile boolean bannerStop = false;
	Bitmap[] bannerBmp;
	
	/**
	 * When true, showButtonBanner leaves the button hidden; the activity constructor resets it to
	 * false.
	 */
	static boolean isInQuizActivity = false;
	
	/**
	 * Leaves every field unset; only the activity constructor wires up views and listeners.
	 */
	protected Banner()
	{

	}

	protected Banner(CommonActivity act) 
	{
		isInQuizActivity = false;
		adsStatus = ADS_DEFAULT;
		
		bannerActivity = act;
		
		btnBanner = ((ImageView)act.findViewById(R.id.btn_banner));
		mainLayout = (ViewGroup)act.findViewById(R.id.mainlayout);
		
		// The MoPub banner is configured and requested only when the reachability check passes and
		// the main layout is found. This object then receives its load, fail and click callbacks.
		if(CommonActivity.checkReachability(act, false))
		{
			if(mainLayout != null) 
			{
				_MoPubView = (MoPubView)mainLayout.findViewById(R.id.mopubBanner);
				_MoPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
				_MoPubView.setOnAdLoadedListener(this);
				_MoPubView.setOnAdFailedListener(this);
				_MoPubView.setOnAdClickedListener(this);
				_MoPubView.loadAd();
				adsStatus = ADS_DEFAULT;
			}
		}	
		
		// Right after construction the status is never LOADED, because it was just reset. The
		// static banner is therefore normally shown and later hidden by OnAdLoaded.
		if(adsStatus != ADS_LOADED) 
			loadStaticBanner();
		
		
	}
	
	public void loadStaticBanner()
	{
		bannerBmp = new Bitmap[2];
		
		// Both images are decoded for a 640x100 area times the layout scale; for example, a scale
		// of 1.5 gives 960x150.
		bannerBmp[0] = CommonActivity.decodeSampledBitmapFromResource(
				bannerActivity.getResources(), R.drawable.banner_get_tokens_01, 
				Math.round(640*LayoutAdjuster.getScale()), Math.round(100*LayoutAdjuster.getScale()));

		bannerBmp[1] = CommonActivity.decodeSampledBitmapFromResource(
				bannerActivity.getResources(), R.drawable.banner_get_tokens_02, 
				Math.round(640*LayoutAdjuster.getScale()), Math.round(100*LayoutAdjuster.getScale()));
		
		btnBanner.setVisibility(View.VISIBLE);
		
		bannerStop = false;
		bannerThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
					// swap the two banner images about every 750 ms until stopped
					while(true)
					{
						// Checking bannerStop every 25 ms lets a stop request end the thread
						// within about one sleep instead of a full swap cycle.
						for(int i = 0; i < 30; i++)
						{
							if(bannerStop)
							{
								// Nulling btnBanner on exit makes hideButtonBanner and
								// showButtonBanner do nothing once the banner has stopped.
								btnBanner = null;
								return;
							}
							
							try { Thread.sleep(25); } catch (InterruptedException e) { e.printStackTrace(); }
						}
							
						
						bannerActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								// Checked again on the UI thread because a swap posted before the
								// stop may run after the worker has exited and nulled btnBanner.
								if(!bannerStop)
								{
									if(imgToggle)
										btnBanner.setImageBitmap(bannerBmp[1]);
									else
										btnBanner.setImageBitmap(bannerBmp[0]);
										
									imgToggle = !imgToggle;
								}
								
							}//run 
						});
						
					}//while
			}
		});
		
		bannerThread.start();
		
	}
	
	static Banner create(CommonActivity act)
	{
		return new Banner(act);
	}
	
	void addAds()
	{
	} // addAds()
	

	public void hideButtonBanner()
    {
    	if(btnBanner != null) 
    	{
    		btnBanner.setVisibility(View.GONE);
    		Log.d("ADS", "hideStaticBanner");
    	}
    }
	
	public void showButtonBanner()
    {
    	if(btnBanner != null) 
    	{	
    		if(isInQuizActivity == false)
    		{
    			btnBanner.setVisibility(View.VISIBLE);
    			Log.d("ADS", "showStaticBanner");
    		}
    	}
    	else 
    	{
    		Log.d("ADS", "showStaticBanner fail");
    	}
    }
	
	
	void remove()
	{	
		// Detaches the button from its parent; does nothing if it has no parent or btnBanner is
		// null.
		if(btnBanner != null && btnBanner.getParent() != null)
		{
			ViewGroup holder = (ViewGroup)btnBanner.getParent();
			holder.removeView(btnBanner);
		}
	}
	
	public void removeBannerActivity() {

		remove(bannerActivity);
	}
	
	/**
	 * Looks the button up by id in the given activity, so no Banner instance is needed.
	 */
	static void remove(CommonActivity act) {

		if (act != null) 
		{
			Log.d("banner", "remove1");
			View child = act.findViewById(R.id.btn_banner);
			
			if(child != null && child.getParent() != null) 
			{
				ViewGroup holder = (ViewGroup)child.getParent();
				holder.removeView(child);
				Log.d("banner", "remove2");
			}
		}
	}//remove()
	
	   
	void destroyBanner()
	{
		// Set before the join so the worker sees it and returns; the join blocks the caller until
		// then, usually about one 25 ms sleep.
		bannerStop = true;
		
		if(bannerThread != null)
		{
			try {
				bannerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			bannerThread = null;
		}
		
		if(_MoPubView != null)
		{
			// Destroys the MoPub banner and drops the reference, so a second call skips this
			// block.
			_MoPubView.destroy();
			_MoPubView = null;
		}
	}
	
	void destroyAds() {
	} // destroyAds()
	
	
	
	//---------------------------------------------------------------------------------------------------------------//
	// MOPUB ADS DELEGATE LISTENER 
	//---------------------------------------------------------------------------------------------------------------//

	
	@Override
	public void OnAdLoaded(MoPubView m)
    {
		Log.d("MoPub", "BANNER ADS LOADED");
		adsStatus = ADS_LOADED; 
		// A real ad has arrived, so the static fallback button is hidden.
		hideButtonBanner();
    }
    
	@Override
    public void OnAdFailed(MoPubView m)
    {
		Log.d("MoPub", "BANNER ADS FAILED"); 
		adsStatus = ADS_FAILED;
		// A failure brings back the static banner unless the quiz-screen flag is set.
		showButtonBanner();
    }
    
	@Override
	public void OnAdClicked(MoPubView m)
    {
    	Log.d("MoPub", "BANNER ADS CLICKED");
    }
    
	//---------------------------------------------------------------------------------------------------------------//

}
