/*
 * Shows a scrollable list of seasonal quiz boxes for the current Global.cat and lets the player
 * open a box or unlock it. onCreate builds the screen through commonCreate and init, which inflate
 * the two box views into boxes and tag each level button with its row number. onButtonLevelClick
 * reads that tag to pick row 0 or row 1, then opens QuestionSelectActivity, shows a locked or
 * share dialog, or unlocks the box. Unlock state is kept both in the fields and in the "unlockBox"
 * preferences file, and refreshLevelStatus redraws a box's counter, score and progress bar. The
 * lifecycle methods pass start, stop, pause, resume, back and destroy events on to the banner and
 * the two ad helpers.
 */
package com.zalvirex.iconpopquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class BoxSelectHolidayActivity extends CommonActivity implements DialogInterface.OnCancelListener {
	
	/**
	 * Views in the order init adds them: index 0 holds the row 1 box and index 1 holds the row 0
	 * box. onResume and the unlock methods depend on this order.
	 */
	ArrayList<View> boxes = null;
	/**
	 * Released in onDestroy and in onCancel.
	 */
	ProgressDialog progressDlg = null;
	/**
	 * onCancel compares this with the current time and acts only when more than 3000 ms have
	 * passed since it.
	 */
	long dialogShowTime = 0;
	
	/**
	 * Persisted under the key "unlockGiftBox", not under the field's own name.
	 */
	boolean unlockChristmas2012 = false;
	boolean unlockValentine2013 = false;
	boolean watchVideoValentine2013 = false;
	/**
	 * The "unlockBox" preferences file, opened in init. The unlock methods write through it, so
	 * init must have run before they are called.
	 */
	SharedPreferences unlockGiftBox=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.boxes = new ArrayList<View>();
		
		// commonCreate runs in both branches. The two ad helpers are created only when
		// fullscreenAds is set and ads_singleton is still null.
		if (Global.fullscreenAds) {
			commonCreate();
			if (ads_singleton == null) {
				ads_singleton = new ADS_SINGLETON(this, handler);
				ads_video = new ADS_VIDEO(this, handler);
			}
		} else {
			commonCreate();
		}

	}

	void commonCreate() {
		// The same layout is used either way; the only difference is whether a banner is created.
		if (!Global.isGlobalFlag(Global.FLAG_NO_BANNER)) {
			setContentView(R.layout.activity_holiday_box_select);
			
			banner = Banner.create(this);
		} else {
			setContentView(R.layout.activity_holiday_box_select);
		}
		
		init();
	}

	@Override
	protected void onDestroy() {
		if (banner != null) {
			banner.destroyBanner();
			banner = null;
		}
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// finished activity.
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
		
		if (ads_singleton != null) {
			ads_singleton.destroyMopub();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if (ads_video != null) {
			ads_video.OnPauseVungle();
		}
		
		super.onPause();
	}
	
	@Override
	void onRemoveBanner() {
		if (banner != null) {
			banner.destroyBanner();
			banner = null;
		}
		
		// The whole window content is replaced with a freshly inflated layout. boxes is cleared
		// before init because init appends to it, and later code reads indices 0 and 1.
		ViewGroup vg = (ViewGroup)(getWindow().getDecorView());
		vg.removeAllViews();
		
		View v = View.inflate(this, R.layout.activity_holiday_box_select, null);
		vg.addView(v);
		
		boxes.clear();
		init();
	}
		
	@Override
	void init() {
		TextView tvv = (TextView)findViewById(R.id.tv_title);
		// The title text depends on the category, but the view is hidden right after, so the text
		// never shows.
		if (Global.cat == Global.CHARACTER) tvv.setText("Character");
		else if (Global.cat == Global.GIFT) tvv.setText("Gift");
		else if (Global.cat == Global.PEOPLE) tvv.setText("People");
		
		tvv.setVisibility(View.GONE);
		
		tvv.setTypeface(Font.MachineScript);
		
		tvv = (TextView)findViewById(R.id.tv_token);
		// Uses the default locale's number format, so 12345 tokens show as "12,345" under a US
		// English locale.
		tvv.setText(DecimalFormat.getInstance().format(Global.token));
		tvv.setTypeface(Font.DINProBold);
		
		
		// Each flag is read with false as the default. When it is false, false is written back
		// with commit, so after the first run every key is stored in the file.
		unlockGiftBox = getSharedPreferences("unlockBox", Activity.MODE_PRIVATE);
		unlockChristmas2012 = unlockGiftBox.getBoolean("unlockGiftBox",false);
		if(unlockChristmas2012 == false){
			SharedPreferences.Editor editor = unlockGiftBox.edit();
			editor.putBoolean("unlockGiftBox",false);
			editor.commit();
		}
		unlockValentine2013 = unlockGiftBox.getBoolean("unlockValentine2013", false);
		if(unlockValentine2013 == false){
			SharedPreferences.Editor editor = unlockGiftBox.edit();
			editor.putBoolean("unlockValentine2013",false);
			editor.commit();
		}
		watchVideoValentine2013 = unlockGiftBox.getBoolean("watchVideoValentine2013", false);
		if(watchVideoValentine2013 == false){
			SharedPreferences.Editor editor = unlockGiftBox.edit();
			editor.putBoolean("watchVideoValentine2013",false);
			editor.commit();
		}

		
		ViewGroup vg = (ViewGroup)findViewById(R.id.scroll_view_box);
		// Clearing the container first keeps a repeated init, such as the one from onRemoveBanner,
		// from stacking duplicate boxes.
		vg.removeAllViews();
		
		//INI BOX VALENTINE
		View btn1 = View.inflate(this, R.layout.box_holiday_button_valentine_2013, null);
		TextView counter = (TextView)btn1.findViewById(R.id.tv_counter);
		counter.setTypeface(Font.DINMedium);
		
		TextView score = (TextView)btn1.findViewById(R.id.tv_score);
		score.setTypeface(Font.DINBlack);
		
		TextView scoreHeader = (TextView)btn1.findViewById(R.id.tv_score_header);
		scoreHeader.setTypeface(Font.DINProBold);
		
		ImageButton imgButton = (ImageButton)btn1.findViewById(R.id.level);
		// The layout must give the level button a tag, since getTag().toString() is called on it.
		// The int 1 marks this view as row 1 and comes back as tag.key in onButtonLevelClick.
		imgButton.setTag(new IntTag(imgButton.getTag().toString(), 1));
		
		boxes.add(btn1);
		vg.addView(btn1);
		
		// The result is discarded here.
		Global.data.get(Global.cat).get(1).countCorrect();
		// A locked box has its counter, score, header and answer bar hidden. shareToPlay keeps its
		// inflated state, because only refreshLevelStatus hides it.
		if (getUnlockValentine2013()){
			refreshLevelStatus(btn1, 1, false);
		}
		else
		{
			counter.setVisibility(View.INVISIBLE);
			score.setVisibility(View.INVISIBLE);
			scoreHeader.setVisibility(View.INVISIBLE);
			
			ImageView answerBar = (ImageView)btn1.findViewById(R.id.answer_bar);
			answerBar.setVisibility(View.INVISIBLE);
		}
		
		//INI BOX CHRISTMAS
		View btn = View.inflate(this, R.layout.box_holiday_button_christmas_2012, null);
		counter = (TextView)btn.findViewById(R.id.tv_counter);
		counter.setTypeface(Font.DINMedium);
		
		score = (TextView)btn.findViewById(R.id.tv_score);
		score.setTypeface(Font.DINBlack);
		
		scoreHeader = (TextView)btn.findViewById(R.id.tv_score_header);
		scoreHeader.setTypeface(Font.DINProBold);
		
		imgButton = (ImageButton)btn.findViewById(R.id.level);
		// Row 0. This view is added second, so it sits at boxes index 1.
		imgButton.setTag(new IntTag(imgButton.getTag().toString(), 0));
		
		boxes.add(btn);
		vg.addView(btn);
		
		Global.data.get(Global.cat).get(0).countCorrect();
		if (getUnlockChristmas2012())
		{
			Log.d("box", "init open holiday");
			refreshLevelStatus(btn, 0, false);
			
		}
		else
		{
			counter.setVisibility(View.INVISIBLE);
			score.setVisibility(View.INVISIBLE);
			scoreHeader.setVisibility(View.INVISIBLE);
			
			ImageView answerBar = (ImageView)btn.findViewById(R.id.answer_bar);
			answerBar.setVisibility(View.INVISIBLE);
		}
		
		// A placeholder box is added last. It is not tracked in boxes and is inflated with the
		// application context.
		View bs = View.inflate(getApplicationContext(), R.layout.coming_soon_holiday_box_button, null);
		vg.addView(bs);
		
		// Runs after every box has been added, so the new views are scaled as well.
		LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}
	
	@Override
	protected void onResume() {
		// This reads the persisted flags, not getUnlock…(). Only boxes unlocked by a flag are
		// redrawn here; boxes unlocked by meeting boxRequirement were drawn by init.
		if(unlockValentine2013 == true)
		{
			refreshLevelStatus(boxes.get(0), 1, true);
		}
		
		if(unlockChristmas2012 == true)
		{
			refreshLevelStatus(boxes.get(1), 0, true);
		}
				
		if (ads_singleton != null && Global.fullscreenAds == true) {
			// The flag is cleared before loading, so later resumes do not load another fullscreen
			// ad until something sets it again.
			Global.fullscreenAds = false;
			
			ads_singleton.loadFullscreenADS();
		}

		if (ads_video != null) {
			ads_video.OnResumeVungle();
		}

		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (ads_singleton != null) {
			ads_singleton.startChartboost();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (ads_singleton != null) {
			ads_singleton.stopChartboost();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (ads_singleton != null) {
			// the ad network may consume the back press
			if (!ads_singleton.backPressedChartboost()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * tag.key is the row set in init: 0 selects the row 0 entry of Global.data and 1 selects the
	 * row 1 entry.
	 */
	public void onButtonLevelClick(View view) {
		GlobalAudioPlayer.playClick();
		
		IntTag tag = (IntTag)view.getTag();
		int boxTag = tag.key;
		Log.d("Quiz", "boxTag = "+String.valueOf(boxTag));
		
		int lvl = 0;
		int countCorrect = 0;
		int boxRequirement = 0;
		
		Log.d("box", "box-"+countCorrect+"-"+boxRequirement);
		
		switch (boxTag)
		{
		case 0: 
			countCorrect = Global.data.get(Global.cat).get(0).countCorrect();
			boxRequirement = Global.data.get(Global.cat).get(0).boxRequirement;
			
			// When the box is open, a key below 255 launches the quiz. A key of 255 or more is
			// treated as a locked level whose index is key minus 255.
			if(getUnlockChristmas2012())
			{
				if (tag.key < 255)
				{
					if (clickBlocked == false)
					{
						clickBlocked = true;
						// The chosen box index is stored in Global.level before
						// QuestionSelectActivity is started.
						Global.level = tag.key;
						
						flurryLogEvent("SELECT BOX", "GIFT", String.valueOf(Global.level));
						
						Context context = getApplicationContext();
						Intent intent = new Intent(context, QuestionSelectActivity.class);
						startActivity(intent);
						
						clickBlocked = false;
					}
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Level Locked");
					lvl = tag.key - 255;
					// Remaining count is that level's boxRequirement minus
					// Global.countCurrentCorrect(). For example, a requirement of 40 with 25
					// correct shows "15 correct answers needed".
					alertDialog.setMessage(String.valueOf(Global.data.get(Global.cat).get(lvl).boxRequirement - Global.countCurrentCorrect()) + " correct answers needed to unlock this level.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								clickBlocked = false;
								return;
							}
						});
					alertDialog.show();
					TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
					textView.setGravity(Gravity.CENTER);
					
					return;
				}
			
			}
			else{
				
				// When the box is still locked, a share dialog offers two share buttons and a
				// cancel button.
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Unlock Holiday Season's Box");
				alertDialog.setMessage("Spread the love to your friends and fams. Share on:");
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "FACEBOOK",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String current_url = "http://www.bonus-share.example/facebook_unlock_bonus.php?dv=android";
						Global.showURL(BoxSelectHolidayActivity.this, current_url);
						dialog.dismiss();
						clickBlocked = false;
						
						// The unlock is granted as soon as the share page is opened while the
						// device is online. The code does not check that the share completed.
						if(isOnline())
						{
							flurryLogEvent("UNLOCK CHRISTMAS GIFT FACEBOOK SHARE", "Count", "UNLOCK FACEBOOK SHARE");
							unlockBoxChristmas2012();
						}

					}
				});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "TWITTER",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String current_url="http://www.bonus-share.example/twitter_unlock_bonus.php?dv=android";
						Global.showURL(BoxSelectHolidayActivity.this, current_url);
						dialog.dismiss();
						clickBlocked = false;

						if(isOnline())
						{
							flurryLogEvent("UNLOCK CHRISTMAS GIFT TWITTER SHARE", "Count", "UNLOCK TWITTER SHARE");
							unlockBoxChristmas2012();
						}
						
					}
				});
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "CANCEL",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clickBlocked = false;
						return;
					}
				});

				alertDialog.show();
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				textView.setGravity(Gravity.CENTER);
				
			}
			
			break;
		case 1: 
			countCorrect = Global.data.get(Global.cat).get(1).countCorrect();
			boxRequirement = Global.data.get(Global.cat).get(1).boxRequirement;
			
			// When this box is open, it behaves the same as row 0.
			if(getUnlockValentine2013())
			{	
				if (tag.key < 255)
				{
					if (clickBlocked == false)
					{
						clickBlocked = true;
						Global.level = tag.key;
						
						flurryLogEvent("SELECT BOX", "GIFT", String.valueOf(Global.level));
						
						Context context = getApplicationContext();
						Intent intent = new Intent(context, QuestionSelectActivity.class);
						startActivity(intent);
						
						clickBlocked = false;
					}
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Level Locked");
					lvl = tag.key - 255;
					alertDialog.setMessage(String.valueOf(Global.data.get(Global.cat).get(lvl).boxRequirement - Global.countCurrentCorrect()) + " correct answers needed to unlock this level.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								clickBlocked = false;
								return;
							}
						});
					alertDialog.show();
					TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
					textView.setGravity(Gravity.CENTER);
					
					return;
				}
			
			}
			else{
				
				 // Unlike row 0, a locked row 1 box still opens the quiz on tap. It then persists
				 // its own unlock, so the next refresh shows its stats.
				 if (tag.key < 255)
				{
					if (clickBlocked == false)
					{
						clickBlocked = true;
						Global.level = tag.key;
						
						flurryLogEvent("SELECT BOX", "GIFT", String.valueOf(Global.level));
						
						Context context = getApplicationContext();
						Intent intent = new Intent(context, QuestionSelectActivity.class);
						startActivity(intent);
						
						unlockBoxValentine2013();
						
						clickBlocked = false;
					}
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Level Locked");
					lvl = tag.key - 255;
					alertDialog.setMessage(String.valueOf(Global.data.get(Global.cat).get(lvl).boxRequirement - Global.countCurrentCorrect()) + " correct answers needed to unlock this level.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",  new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								clickBlocked = false;
								return;
							}
						});
					alertDialog.show();
					TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
					textView.setGravity(Gravity.CENTER);
					
					return;
				}
			}
			break;
		}
	}
	
	/**
	 * Fills the counter as "correct / total", the score and the answer bar for one box. row
	 * selects the Global.data entry and btn must be the matching view from boxes. When
	 * countCorrect equals boxNumberOfQuestion, a completed badge replaces the counter and bar;
	 * otherwise a cropped fill bar is drawn. For a row other than 0 or 1, every count stays 0.
	 */
	protected void refreshLevelStatus(View btn, int row, boolean adjustBarFill) {
	
		Log.d("Quiz", "refreshLevelStatus tag"+String.valueOf(row));
		int countCorrect = 0;
		switch (row)
		{
		case 0:
			countCorrect = Global.data.get(Global.cat).get(0).countCorrect();
			break;
		case 1:
			countCorrect = Global.data.get(Global.cat).get(1).countCorrect();
			break;
		}
		
		ImageView shareToPlay = (ImageView)btn.findViewById(R.id.shareToPlay);
		shareToPlay.setVisibility(View.INVISIBLE);
		
		int total = 0;
		switch (row)
		{
		case 0:
			total = Global.data.get(Global.cat).get(0).questions.size();
			break;
		case 1:
			total = Global.data.get(Global.cat).get(1).questions.size();
			break;
		}
		
		TextView tv = (TextView)btn.findViewById(R.id.tv_counter);
		tv.setTypeface(Font.DINMedium);
		tv.setText(String.valueOf(countCorrect) + " / " + String.valueOf(total));
		tv.setVisibility(View.VISIBLE);
		
		tv = (TextView)btn.findViewById(R.id.tv_score);
		tv.setTypeface(Font.DINBlack);
		int countScore = 0;
		switch (row)
		{
		case 0:
			countScore = Global.data.get(Global.cat).get(0).countScore();
			break;
		case 1:
			countScore = Global.data.get(Global.cat).get(1).countScore();
			break;
		}
		tv.setText(String.valueOf(countScore));
		tv.setVisibility(View.VISIBLE);
		
		tv = (TextView)btn.findViewById(R.id.tv_score_header);
		tv.setTypeface(Font.DINProBold);
		tv.setVisibility(View.VISIBLE);
		
		ImageView answerBar = (ImageView)btn.findViewById(R.id.answer_bar);
		answerBar.setVisibility(View.VISIBLE);
		
		// value 0 = Christmas 2012, 1=Valentine 2013
		int boxNumberOfQuestion = 0;
		
		switch(row){
			case 0:
				boxNumberOfQuestion = Global.data.get(Global.cat).get(0).boxNumberOfQuestion;
				break;
			case 1:
				boxNumberOfQuestion = Global.data.get(Global.cat).get(1).boxNumberOfQuestion;
				break;
		}
		
		// The test is exact equality, so a count above boxNumberOfQuestion takes the bar-drawing
		// branch.
		if (countCorrect == boxNumberOfQuestion)
		{
			// show completed
			ImageView completed = (ImageView)btn.findViewById(R.id.completed);
			completed.setVisibility(View.VISIBLE);
			
			TextView counter = (TextView)btn.findViewById(R.id.tv_counter);
			counter.setVisibility(View.INVISIBLE);
			
			ImageView answerbar = (ImageView)btn.findViewById(R.id.answer_bar);
			answerbar.setVisibility(View.INVISIBLE);
		}
		else
		{
			ImageView levelBarFill  = (ImageView)btn.findViewById(R.id.answer_bar_fill);
			// The previous fill bitmap is detached before being recycled, so the view never draws
			// a recycled bitmap. Recycling it also keeps repeated refreshes from holding old
			// bitmaps.
			if (levelBarFill.getDrawable() != null && levelBarFill.getDrawable() instanceof BitmapDrawable)
			{
				Bitmap bitmap = ((BitmapDrawable)levelBarFill.getDrawable()).getBitmap();
				levelBarFill.setImageBitmap(null);
				bitmap.recycle();
			}
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bar_answer);
			// The crop width is round(countCorrect / boxNumberOfQuestion × 90 + 2) pixels, taken
			// from the left edge of bar_answer. For example, 3 of 10 gives 29, and 0 correct gives
			// 2, so a sliver of fill always shows.
			Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, Math.round((((float)countCorrect / (float)boxNumberOfQuestion) * 90.0f) + 2.0f), bm.getHeight());
			levelBarFill.setImageBitmap(bmp);
			levelBarFill.setVisibility(View.VISIBLE);
			
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)levelBarFill.getLayoutParams();
			// The view is sized by hand from the bitmap times LayoutAdjuster.getScale(), because
			// this runs after adjustAll has already scaled the layout.
			mlp.height = Math.round(bmp.getHeight()*LayoutAdjuster.getScale());
			mlp.width = Math.round(bmp.getWidth()*LayoutAdjuster.getScale());
		
			levelBarFill.setLayoutParams(mlp);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("Quiz", "onCancel");
		
		if (progressDlg != null) {
			Log.d("Quiz", "onCancel dialog on");
			// A cancel within 3 seconds of dialogShowTime is ignored and the dialog stays. A later
			// cancel dismisses it and rebuilds the screen through commonCreate.
			if ((System.currentTimeMillis() - dialogShowTime) > 3000L) {
				Log.d("Quiz", "onCancel dialog on after 3 sec");
				progressDlg.dismiss();
				progressDlg = null;
				
				commonCreate();
			}
		}
		
	}
	
	public boolean getUnlockChristmas2012(){
		// True when Global.countCurrentCorrect() has reached row 0's boxRequirement, or when the
		// persisted flag is set.
		if(Global.countCurrentCorrect() >= Global.data.get(Global.cat).get(0).boxRequirement || unlockChristmas2012 == true)
			return true;
		else
			return false;
	}
	
	public boolean getUnlockValentine2013(){
		if(Global.countCurrentCorrect() >= Global.data.get(Global.cat).get(1).boxRequirement || unlockValentine2013 == true)
			return true;
		else
			return false;
	}
	
	public void unlockBoxChristmas2012(){
		// The requirement is set to 0 in memory, so the threshold test in getUnlockChristmas2012
		// passes for any non-negative count. The flag is then persisted, read back into the field,
		// and boxes index 1, which holds row 0, is redrawn.
		Global.data.get(Global.cat).get(0).boxRequirement = 0;
		Log.d("box", "online");
		
		SharedPreferences.Editor editor = unlockGiftBox.edit();
		editor.putBoolean("unlockGiftBox",true);
		editor.commit();
		unlockChristmas2012 = unlockGiftBox.getBoolean("unlockGiftBox",false);
		refreshLevelStatus(boxes.get(1), 0, true);
		
	}
	
	public void unlockBoxValentine2013(){
		
		Global.data.get(Global.cat).get(1).boxRequirement = 0;
		
		SharedPreferences.Editor editor = unlockGiftBox.edit();
		editor.putBoolean("unlockValentine2013",true);
		editor.commit();
		unlockValentine2013 = unlockGiftBox.getBoolean("unlockValentine2013",false);
		// boxes index 0 holds the row 1 view.
		refreshLevelStatus(boxes.get(0), 1, true);
	}

	@Override
	public void onButtonToken(View view) {
		super.onButtonToken(view);
		
		// The click is logged after the parent class has handled the token button.
		flurryLogEvent("CLICK_BUTTON", "Count", "BoxSelect_ButtonStore");
	}
	
	public void greystripeCustomEventFullscreen(MoPubView view) 
	{
		if (ads_singleton != null) {
			ads_singleton.greystripeCustomEventFullscreen(view);
		}
    }
    
    public void chartboostCustomEventFullscreen(MoPubView view) 
    {
    	if (ads_singleton != null) {
    		ads_singleton.chartboostCustomEventFullscreen(view);
       	}
    }
    
    /**
     * Only the readiness check goes through ads_video. Both the show call and the failure report
     * go through ads_singleton.
     */
    public void vungleCustomEventFullscreen(MoPubView view)
    {
    	if (ads_video != null) {
			if (ads_video.videoVungleInterstitialIsReady()) {
				ads_singleton.vungleCustomEventFullscreen(view);
			} else {
				Log.d("MoPub", "Vungle Interstitial Not Ready");
				
				ads_singleton.MoPubCustomEventDidFailToLoadAd();
			}
		}
    }

}
