/*
 * Shows one button per box of the category in Global.cat; init builds the buttons and keeps them
 * in boxes. refreshView decides per box whether it is locked by comparing the overall correct
 * count with the box requirement, and stores the box index, offset for locked boxes, in the
 * button's IntTag. onButtonLevelClick decodes that tag and either sets Global.level and opens
 * QuestionSelectActivity or shows a locked notice. onResume reruns refreshView on every box so
 * progress made elsewhere appears on return. Lifecycle and ad callbacks are forwarded to the ad
 * objects when they exist, and the banner can be removed by rebuilding the screen without it.
 */
package com.zalvirex.iconpopquiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BoxSelectActivity extends CommonActivity implements DialogInterface.OnCancelListener {
	
	/**
	 * Holds one inflated view per box, in the same order as Global.data for the current category,
	 * so onResume can pass each position to refreshView.
	 */
	ArrayList<View> boxes = null;
	ProgressDialog progressDlg = null;
	/**
	 * Time the progress dialog was shown; onCancel measures against it.
	 */
	long dialogShowTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boxes = new ArrayList<View>();
		
		 Log.d("MoPub", "OnCreate");
		 
		 // Both branches build the screen; ad objects are created only when fullscreen ads are
		 // requested and none exist yet.
		 if (Global.fullscreenAds) {
			 commonCreate();
		 	if (ads_singleton == null) {
		 		ads_singleton = new ADS_SINGLETON(this, this.handler);
		        ads_video = new ADS_VIDEO(this, this.handler);
		 	}
		 } else {
			 commonCreate(); 
		 } 
	}
	
	void commonCreate() {
		// The layout choice must come before init, whose findViewById calls resolve against the
		// content view just set.
		if (Global.isGlobalFlag(Global.FLAG_NO_BANNER)) {
        	setContentView(R.layout.activity_box_select_nobanner);
        } else {
        	setContentView(R.layout.activity_box_select);
        	banner = Banner.create(this);
        }
		init();
	}
	
	@Override
	protected void onDestroy() {
		if (banner != null) {
    		banner.destroyBanner();
    		banner = null;
    	}
		// Dismissing the dialog before super.onDestroy keeps it from outliving its window.
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
		
		if (ads_singleton != null)
			ads_singleton.destroyMopub();
        super.onDestroy();
	}
	
	@Override
	public void canceled() {
		// Rebuilds the screen through commonCreate; onCancel calls this once it has closed the
		// progress dialog.
		commonCreate();
    }
	
	@Override
	void onRemoveBanner() { 
		 if (banner != null) {
    		banner.destroyBanner();
    		banner = null;
    	 }
		 
		 // Replaces everything in the decor view with the no-banner layout. boxes is then cleared
		 // before init, so its positions line up again with the data indices.
		 ViewGroup vg = (ViewGroup) getWindow().getDecorView();
		 vg.removeAllViews();
		 
    	 View v = View.inflate(this, R.layout.activity_box_select_nobanner, null);
	     vg.addView(v);
	     
	     boxes.clear();
	     init();
	}
	
	void init() {
		TextView tvv = (TextView) findViewById(R.id.tv_title);
		if (Global.cat == Global.CHARACTER)
			tvv.setText("Character");
		else if (Global.cat == Global.GIFT)
			tvv.setText("Gift");
		else if (Global.cat == Global.PEOPLE)
			tvv.setText("People");
        tvv.setVisibility(View.GONE);
        tvv.setTypeface(Font.MachineScript);
        
        tvv = (TextView) findViewById(R.id.tv_token);
		// Formatted with the default locale's grouping, so 12345 shows as 12,345 in a US locale.
		tvv.setText(DecimalFormat.getInstance().format(Global.token));
        tvv.setTypeface(Font.DINProBold);
        
        ViewGroup bg = (ViewGroup) findViewById(R.id.scroll_view_box);
        bg.removeAllViews();
        
        for (int i = 0; i < Global.data.get(Global.cat).size(); i++) {
        	View v = View.inflate(this, R.layout.box_button, null);
        	
        	TextView tv = (TextView) v.findViewById(R.id.tv_counter);
        	tv.setTypeface(Font.DINMedium);
        	
        	TextView tv1 = (TextView) v.findViewById(R.id.tv_level);
        	tv1.setText(Global.data.get(Global.cat).get(i).boxTitle);
        	tv1.setTypeface(Font.MachineScript);
        	
        	TextView tv2 = (TextView) v.findViewById(R.id.tv_score);
        	tv2.setTypeface(Font.DINBlack);
        	
        	TextView tv3 = (TextView) v.findViewById(R.id.tv_score_header);
        	tv3.setTypeface(Font.DINProBold);
        	
        	// Passes false because LayoutAdjuster.adjustAll at the end of init scales the whole
        	// tree, bar included; later refreshes size the bar themselves.
        	refreshView(v, i, false);
        	
        	boxes.add(v);
        	bg.addView(v);
        }
        
        // This trailing placeholder is not added to boxes, so onResume never refreshes it.
        View v = View.inflate(this.getApplicationContext(), R.layout.coming_soon_box_button, null);
    	bg.addView(v);
    	LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}
	
	@Override
	protected void onPause() {
		if(ads_video != null)
			ads_video.OnPauseVungle();
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		
		// Refreshing here with adjustBarFill true shows progress made on the question screens when
		// the user comes back.
		for (int i = 0; i < boxes.size(); i++) {
			View b = boxes.get(i);
			refreshView(b, i, true);
		}
		
		super.onResume();
		
		 Log.d("MoPub", "OnResume");
		 if (ads_singleton != null) {
			// Clearing the flag before loading means each time the flag is set yields one
			// fullscreen load.
			if (Global.fullscreenAds) {
				Global.fullscreenAds = false;
				ads_singleton.loadFullscreenADS();
			}
		 }
		 if(ads_video != null) 
			 ads_video.OnResumeVungle();
        
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (ads_singleton != null) 
			ads_singleton.startChartboost();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (ads_singleton != null) 
			ads_singleton.stopChartboost();
	}


	@Override
	public void onBackPressed() {
		if (ads_singleton != null) {
			// A true result means the ad layer handled the back press, so the activity stays open.
			if (!ads_singleton.backPressedChartboost()) {
				super.onBackPressed();
				
			}
		} else
		super.onBackPressed();
	}
	
	public void onButtonLevelClick(View view) {
		// clickBlocked stops a second tap from opening another screen or dialog while one is
		// pending.
		if (!clickBlocked) {
			
			clickBlocked = true;
			
			GlobalAudioPlayer.playClick();
			
			// Locked boxes carry their index offset by 255
			int level = ((IntTag) view.getTag()).key;
			if (level < 255) {
				Global.level = level;
				// Categories other than these three open the next screen without a logged event.
				if (Global.cat == Global.TITLE)
					flurryLogEvent("SELECT BOX", "FILM", String.valueOf(Global.level));
				if (Global.cat == Global.CHARACTER)
					flurryLogEvent("SELECT BOX", "CHARACTER", String.valueOf(Global.level));
				if (Global.cat == Global.PEOPLE)
					flurryLogEvent("SELECT BOX", "PEOPLE", String.valueOf(Global.level));
				
				Context context = getApplicationContext();
				Intent intent = new Intent(context, QuestionSelectActivity.class);
				startActivity(intent);
				// The click block is lifted right away here, but on the locked path only when the
				// dialog closes.
				clickBlocked = false;

			} else {
				
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Level Locked");				
				String s;
				// Shows how many more overall correct answers are needed; for example, a
				// requirement of 40 with 25 correct gives 15.
				s = String.valueOf(Global.data.get(Global.cat).get(level - 255).boxRequirement - Global.countCurrentCorrect());
				alertDialog.setMessage(s + " correct answers needed to unlock this level.");  
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); 
						clickBlocked = false;
				}});
				// Cancelling the dialog goes through releaseClick instead of the OK listener.
				alertDialog.setOnCancelListener(releaseClick);
				alertDialog.show();   
				((TextView)alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
			}
		}
	}

	protected void refreshView(View v, int i, boolean adjustBarFill) {
		// The lock test uses the overall correct count across boxes, not this box's own count.
		int countCorrect = Global.data.get(Global.cat).get(i).countCorrect();
		
		// A box is locked while the overall correct count is below its requirement, unless
		// FLAG_UNLOCK_ALL is set.
		if (Global.countCurrentCorrect() < Global.data.get(Global.cat).get(i).boxRequirement && !Global.isGlobalFlag(Global.FLAG_UNLOCK_ALL)) {
			ImageButton ib = (ImageButton) v.findViewById(R.id.level);  
			// Stores the offset index that onButtonLevelClick reads back, carrying over the tag's
			// existing string.
			ib.setTag(new IntTag(ib.getTag().toString(), i+255));
			ib.setImageResource(R.drawable.button_level_locked_selector);
			
    		TextView tv = (TextView) v.findViewById(R.id.tv_counter);
    		tv.setText(String.valueOf(countCorrect) + " / " + String.valueOf(Global.data.get(Global.cat).get(i).questions.size()));
    		tv.setVisibility(View.GONE);
    		
    		TextView tv1 = (TextView) v.findViewById(R.id.tv_level);
			tv1.setText(Global.data.get(Global.cat).get(i).boxTitle);
			tv1.setVisibility(View.GONE);
			
			TextView tv2 = (TextView) v.findViewById(R.id.tv_score);
			tv2.setText(String.valueOf(Global.data.get(Global.cat).get(i).countScore()));
			tv2.setVisibility(View.GONE);
			
			TextView tv3 = (TextView) v.findViewById(R.id.tv_score_header);
			tv3.setVisibility(View.GONE);
			
			ImageView iv1 = (ImageView) v.findViewById(R.id.answer_bar);
			iv1.setVisibility(View.GONE);
		
    		

		} else {
			ImageButton ib = (ImageButton) v.findViewById(R.id.level);
			ib.setImageResource(R.drawable.button_level_unlocked_selector);
			ib.setTag(new IntTag(ib.getTag().toString(), i));
			
			TextView tv = (TextView) v.findViewById(R.id.tv_counter);
			// The counter's denominator is the loaded question count, while completion below is
			// judged against boxNumberOfQuestion.
			tv.setText(String.valueOf(countCorrect) + " / " + String.valueOf(Global.data.get(Global.cat).get(i).questions.size()));
			tv.setVisibility(View.VISIBLE);
			

			TextView tv1 = (TextView) v.findViewById(R.id.tv_level);
			tv1.setText(Global.data.get(Global.cat).get(i).boxTitle);
			tv1.setVisibility(View.VISIBLE);
			
			TextView tv2 = (TextView) v.findViewById(R.id.tv_score);
			tv2.setText(String.valueOf(Global.data.get(Global.cat).get(i).countScore()));
			tv2.setVisibility(View.VISIBLE);
			
			TextView tv3 = (TextView) v.findViewById(R.id.tv_score_header);
			tv3.setVisibility(View.VISIBLE);
			
			ImageView iv1 = (ImageView) v.findViewById(R.id.answer_bar);
			iv1.setVisibility(View.VISIBLE);
			
    		// A full box shows the completed mark and six stars instead of a fill bar.
    		if (Global.data.get(Global.cat).get(i).countCorrect() == Global.data.get(Global.cat).get(i).boxNumberOfQuestion) {
    			ImageView iv = (ImageView) v.findViewById(R.id.completed);
    			iv.setVisibility(View.VISIBLE);
    			
    			iv = (ImageView) v.findViewById(R.id.star_left1);
            	iv.setVisibility(View.VISIBLE);
            	iv = (ImageView) v.findViewById(R.id.star_left2);
            	iv.setVisibility(View.VISIBLE);
            	iv = (ImageView) v.findViewById(R.id.star_left3);
            	iv.setVisibility(View.VISIBLE);
            	
            	iv = (ImageView) v.findViewById(R.id.star_right1);
            	iv.setVisibility(View.VISIBLE);
            	iv = (ImageView) v.findViewById(R.id.star_right2);
            	iv.setVisibility(View.VISIBLE);
            	iv = (ImageView) v.findViewById(R.id.star_right3);
            	iv.setVisibility(View.VISIBLE);
        	} else {
        		ImageView iv = (ImageView) v.findViewById(R.id.answer_bar_fill);
        		// The previous bar bitmap is recycled before being replaced, since each refresh
        		// decodes and crops a fresh one.
        		if (iv.getDrawable() != null) { 
        			if (iv.getDrawable() instanceof BitmapDrawable) {
        				Bitmap bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
	    				iv.setImageBitmap(null);
	    				bitmap.recycle();
        			}
        		}
        		
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bar_answer);

                // The crop width is the correct fraction scaled to 90, plus 2. For example, 5 of
                // 10 gives round(47.0) = 47 pixels, and 0 correct gives 2, so an empty box still
                // gets a nonzero width for createBitmap.
                Bitmap bmp = Bitmap.createBitmap(bm, 0, 0,
                			Math.round((float)countCorrect / (float)Global.data.get(Global.cat).get(i).boxNumberOfQuestion * 90 + 2), 
                			bm.getHeight());

                iv.setImageBitmap(bmp);
                iv.setVisibility(View.VISIBLE);
                
                if (adjustBarFill) {
                	// Scales the layout size by LayoutAdjuster.getScale so a bitmap set after
                	// adjustAll ran matches the rest of the screen.
                	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
                	mlp.height = Math.round(bmp.getHeight() * LayoutAdjuster.getScale());
                	mlp.width = Math.round(bmp.getWidth() * LayoutAdjuster.getScale());
                	
                	iv.setLayoutParams(mlp);
                }
        	}
		}
		
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("Quiz", "onCancel");
		if (progressDlg != null) {
			Log.d("Quiz", "onCancel dialog on");
			// Cancels within 3000 ms of dialogShowTime are ignored and the dialog stays; later
			// ones dismiss it and rebuild the screen.
			if (System.currentTimeMillis() - dialogShowTime > 3000) {
				Log.d("Quiz", "onCancel dialog on after 3 sec");
				progressDlg.dismiss();
				progressDlg = null;
				canceled();
			}
		}
	}
	
	/**
	 * Forwarded to the ad layer only when it exists; otherwise the event is dropped.
	 */
	public void greystripeCustomEventFullscreen(MoPubView moPubView) {
		if (ads_singleton != null)
			ads_singleton.greystripeCustomEventFullscreen(moPubView);
	}
	
	public void chartboostCustomEventFullscreen(MoPubView moPubView) {
		if (ads_singleton != null)
			ads_singleton.chartboostCustomEventFullscreen(moPubView);			
	}
	
	public void vungleCustomEventFullscreen(MoPubView moPubView) {
		if (ads_video != null) {
			// When the video ad is not ready, the ad layer is told the load failed instead of
			// being asked to show it.
			if(ads_video.videoVungleInterstitialIsReady()){
				ads_singleton.vungleCustomEventFullscreen(moPubView);	
			}else{
				Log.d("MoPub", "Vungle Interstitial Not Ready");
				ads_singleton.MoPubCustomEventDidFailToLoadAd();
			}
		}
	}
	
	public void onButtonToken(View view) {
		super.onButtonToken(view);
		// Logs the store click after the shared token handling.
		flurryLogEvent("CLICK_BUTTON", "Count", "BoxSelect_ButtonStore");
	}

}
