/*
 * Shows the splash image with a fade animation, then finishes itself and opens MainActivity when
 * the animation ends; back presses are ignored until then. Before the layout is set, it registers
 * the device for push messages through GCMRegistrar and logs any failure so that startup
 * continues.
 */
package com.zalvirex.iconpopquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gcm.GCMRegistrar;

public class SplashActivity extends Activity implements Animation.AnimationListener{
	boolean fadeIn = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerGCM();
		   
		
		setContentView(R.layout.activity_splash);
		
		View child = findViewById(R.id.splash_img);
		LayoutAdjuster.adjust(child);
		
		Animation myFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade);
		myFadeAnimation.setAnimationListener(this);
		child = findViewById(R.id.splash_container);
		child.startAnimation(myFadeAnimation);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		findViewById(R.id.splash_container).setVisibility(View.GONE);
		// The splash finishes before MainActivity starts, so it is not left on the back stack.
		finish();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class );
		startActivity(intent);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	@Override
	public void onBackPressed() {
	}
	
    private void registerGCM(){
    	try{
    		GCMRegistrar.checkDevice(this);
    		GCMRegistrar.checkManifest(this);
    		final String regId = GCMRegistrar.getRegistrationId(this);
    		Log.d("GCMIntentService", "registrationId: " + regId);
    		// An empty registration id means the device has not registered yet; otherwise the
    		// stored id is kept.
    		if (regId.equals("")) { 
    			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
    			Log.d("GCMIntentService", "Register GCM");
    		}else{
    			Log.d("GCMIntentService", "Already Registered");
    		}
    	}catch(Exception e)
    	{
    		// checkDevice and checkManifest throw when push is unsupported or the manifest is
    		// incomplete; String.valueOf keeps a null message from reaching Log.e.
    		Log.e("GCMIntentService", String.valueOf(e.getLocalizedMessage()));
    	}
	}
}
