/*
 * Prepares process-wide state when the application starts. It sets up screen scaling for
 * LayoutAdjuster first, then Global's preferences and quiz data, and then the W3iPublisher offer
 * wall and GreePlatform.
 */
package com.zalvirex.iconpopquiz;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.W3iPublisher;

import net.gree.asdk.api.GreePlatform;

public class GuessApp extends Application {

	public static CommonActivity globalActivity = null;
	public static ADS_VIDEO adsVideo = null;
	public static ADS_SINGLETON adsSingleton = null;

	public W3iPublisher w3iInstance=null;

	@Override
	public void onCreate() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(displaymetrics);
	    int width = displaymetrics.widthPixels;
	    int height = displaymetrics.heightPixels;
	    // The shorter side is passed as width and the longer as height, so a 1920x1080 landscape
	    // reading becomes init(1080, 1920), matching the portrait reference size.
	    LayoutAdjuster.init(Math.min(width, height), Math.max(width, height), displaymetrics.density);

		Log.d( "Metrics", displaymetrics.toString() );

		Global.init(getApplicationContext());

		ApplicationInputs w3iInputs = new ApplicationInputs();
		w3iInputs.setAppId( 0 ); // W3i app id
		// The publisher user id is this device's ANDROID_ID setting.
		w3iInputs.setPublisherUserId( Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID ) );
		w3iInputs.setApplicationName( "IconPopQuiz" );
		w3iInputs.setPackageName( "com.zalvirex.iconpopquiz" );

		// The instance is kept in a field of the application object, so it lives as long as the
		// process.
		w3iInstance = new W3iPublisher( this, w3iInputs );

	    GreePlatform.initialize(
			   getApplicationContext(),
			   R.xml.gree_platform_configuration, 
			   null);
		super.onCreate();

	}

}
