/*
 * Shows the paged question grid for the current category and level, with three page bullets, a
 * category icon, the token count and a level ribbon. onCreate builds the adapter before the layout
 * and hooks the page listener; init then attaches the adapter and fills the header. Play time is
 * tracked in startTime: onResume and onAttachedToWindow start it, and onPause and
 * onDetachedFromWindow add the elapsed milliseconds to the level and reset it to zero, so each
 * span is counted once. Tapping a button stores its question index and opens QuizActivity; on
 * return, onResume redraws that one tile.
 */
package com.zalvirex.iconpopquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class QuestionSelectActivity extends CommonActivity {
	ViewPager pager = null;
	QuestionPagerAdapter qpa = null;
	/**
	 * Start of the current timed span in milliseconds from System.nanoTime; zero means no span is
	 * running.
	 */
	long startTime = 0;

	ImageView imgView1 = null;
	ImageView imgView2 = null;
	ImageView imgView3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check watch video valentine day 2013
		if (Global.cat == Global.GIFT && Global.level == 1) {
			ads_video = new ADS_VIDEO(this, handler);
			if (ads_video.videoValentineIsReady()
					&& !getWatchVideoValentine2013() && isOnline()) {
				ads_video.showVideoUnlockValentine();
				Log.d("ADS", "WATCH VIDEO");
			}
		}

		overridePendingTransition(0, 0);

		// Created before the layout exists, since it reads only Global; init later attaches it to
		// the pager.
		qpa = new QuestionPagerAdapter(this);

		if (Global.isGlobalFlag(Global.FLAG_NO_BANNER)) {
			setContentView(R.layout.activity_question_select_nobanner);
		}
		else {
			setContentView(R.layout.activity_question_select);
			banner = Banner.create(this);
		}
		
        imgView1 = (ImageView) findViewById(R.id.img_icon_cat1);
        imgView2 = (ImageView) findViewById(R.id.img_icon_cat2);
        imgView3 = (ImageView) findViewById(R.id.img_icon_cat3);
		
		// One bullet per page for up to three pages; a position of 3 or more matches no bullet and
		// leaves all three inactive.
		final ImageView[] iv = { (ImageView) findViewById(R.id.img_bullet_left),
									(ImageView) findViewById(R.id.img_bullet_middle),
									(ImageView) findViewById(R.id.img_bullet_right) };
		
		pager = (ViewPager)findViewById(R.id.questionpager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, position 1 lights the middle bullet and dims the other two.
				for (int i=0;i<iv.length;i++) {
					if ( i == position ) {
						iv[i].setImageResource(R.drawable.icon_page_active);
					}
					else {
						iv[i].setImageResource(R.drawable.icon_page_nonactive);
					}
				}
				
		        // In the gift category, a level other than 1 swaps the icon by page: page 0 shows
		        // icon 2, pages 1 and 2 show icon 1.
		        if (Global.cat == Global.GIFT) {
		        	// Level 1 of the gift category always shows icon 1, whatever the page.
		        	if (Global.level == 1) {
		        		imgView1.setVisibility(View.VISIBLE);
		        		imgView2.setVisibility(View.GONE);
		        		imgView3.setVisibility(View.GONE);
		        	}
		        	else {
		        		switch(position) {
		        		case 0:
			        		imgView1.setVisibility(View.GONE);
			        		imgView2.setVisibility(View.VISIBLE);
			        		imgView3.setVisibility(View.GONE);
		        			break;
		        		case 1:
			        		imgView1.setVisibility(View.VISIBLE);
			        		imgView2.setVisibility(View.GONE);
			        		imgView3.setVisibility(View.GONE);
		        			break;
		        		case 2:
			        		imgView1.setVisibility(View.VISIBLE);
			        		imgView2.setVisibility(View.GONE);
			        		imgView3.setVisibility(View.GONE);
		        			break;
		        		}
		        	}
		        }
		        else {
			        // The gift category is handled above and has no case here; any category other
			        // than title, character or people leaves the icons as they are.
			        switch(Global.cat) {
			        case Global.TITLE:
			        	imgView1.setVisibility(View.VISIBLE);
			        	imgView2.setVisibility(View.GONE);
			        	imgView3.setVisibility(View.GONE);
				        break;
			        case Global.CHARACTER:
			        	imgView1.setVisibility(View.GONE);
			        	imgView2.setVisibility(View.VISIBLE);
			        	imgView3.setVisibility(View.GONE);
			        	break;
			        case Global.PEOPLE:
			        	imgView1.setVisibility(View.GONE);
			        	imgView2.setVisibility(View.GONE);
			        	imgView3.setVisibility(View.VISIBLE);
			        	break;
			        }        	
		        }
			}

			@Override
			public void onPageScrollStateChanged(int state) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
		});
		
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
	protected void onPause() {
		if ( startTime != 0 ) {
			// Dividing by 1000000 turns nanoseconds into milliseconds, the same unit as startTime.
			Global.data.get(Global.cat).get(Global.level).time += (System.nanoTime()/1000000L-startTime);		// Add time to current level
			startTime = 0;																				// Reset start time
		}

		overridePendingTransition(0, 0);
		super.onPause();

		if (ads_video != null) {
			ads_video.OnPauseVungle();
		}
	}

	@Override
	protected void onResume() {
		// Starts only when no span is running, since onAttachedToWindow may have started it first.
		if ( startTime == 0 ) {
			startTime = System.nanoTime()/1000000L;
		}

		// Rebuilds the keys given to the tapped tile in instantiateItem: the button carries the
		// question index, and the overlay carries 65536 plus it.
		IntTag it = new IntTag(null, Global.questionIndex);
		IntTag itc = new IntTag(null, 65536 + Global.questionIndex);
		ImageView iv = (ImageView)pager.findViewWithTag(it);
		ImageView icv = (ImageView)pager.findViewWithTag(itc);
		// findViewWithTag returns null when no page now in the pager holds that question; that
		// tile then takes its status when its page is next built.
		if (iv != null && icv != null) {
			// Status 1 removes the overlay, statuses 2 and 3 show their mark, and unsolved
			// statuses are dimmed to 128.
			switch(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status) {
				case 0:
					iv.setAlpha(128);
					break;
				case 1:
					iv.setAlpha(255);
					icv.setVisibility(View.GONE);
					break;
				case 2:
					icv.setImageResource(R.drawable.icon_answer_almost);
					icv.setVisibility(View.VISIBLE);
					iv.setAlpha(128);
					break;
				case 3:
					icv.setImageResource(R.drawable.icon_answer_wrong);
					icv.setVisibility(View.VISIBLE);
					iv.setAlpha(128);
					break;
			}
		}
		
		overridePendingTransition(0, 0);
		// banner is set only in onCreate for the layout with a banner, and onRemoveBanner clears
		// it.
		if (!Global.isGlobalFlag(Global.FLAG_NO_BANNER) && banner != null) {
			banner.addAds();
			Log.d("banner", "add ads");
		}
		
		super.onResume();

		if (ads_video != null) {
			ads_video.OnResumeVungle();
		}
	}

	@Override
	public void onAttachedToWindow() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_ribbon);
    	View container = findViewById(R.id.level_ribbon);
    	container.startAnimation(animation);
		// Same guard as onResume: whichever of the two runs first starts the span.
		if ( startTime == 0 ) {
			startTime = System.nanoTime()/1000000L;
		}

		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Mirrors onPause; after either one runs, startTime is zero, so the other adds nothing.
		if ( startTime != 0 ) {
			Global.data.get(Global.cat).get(Global.level).time += (System.nanoTime()/1000000L-startTime);		// Add time to current level
			startTime = 0;																				// Reset start time
		}

		super.onDetachedFromWindow();
	}

	@Override
	public void onBackPressed() {
		// Calls saveTime on the level before leaving, then asks for a fullscreen ad.
		Global.data.get(Global.cat).get(Global.level).saveTime();
		Global.fullscreenAds = true;	// Force to display fullscreen ads
		super.onBackPressed();
	}

	@Override
	void onRemoveBanner() {
		// Removes the banner from the layout before destroying it, then drops the reference so
		// onResume and onDestroy skip it.
		if (banner!=null) {
			banner.remove();
			banner.destroyBanner();
			banner = null;
		}
	}

	@Override
	void init() {
		pager = (ViewPager)findViewById(R.id.questionpager);
		// Setting the adapter is what makes the pager ask QuestionPagerAdapter for its pages.
		pager.setAdapter(qpa);
        // With one page the outer bullets are hidden and the middle one is lit; otherwise page 0
        // starts on the left bullet.
        if (qpa.getCount() == 1) {
            View v = findViewById(R.id.img_bullet_left);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.img_bullet_right);
            v.setVisibility(View.GONE);
            ImageView iv = (ImageView) findViewById(R.id.img_bullet_middle);
            iv.setImageResource(R.drawable.icon_page_active);
        }
        else {
            ImageView iv = (ImageView) findViewById(R.id.img_bullet_left);
            iv.setImageResource(R.drawable.icon_page_active);
        }
        TextView tvv = (TextView)findViewById(R.id.tv_token);
        tvv.setTypeface(Font.DINProBold);
        // Formatted in the default locale, for example 12345 as "12,345" in an English locale.
        tvv.setText(DecimalFormat.getInstance().format(Global.token));

        // The gift category shows a themed ribbon and no level number; other categories show the
        // 1-based level, e.g. level 0 as "01".
        if(Global.cat == Global.GIFT) {
	        // Levels other than 0 and 1 keep the layout's ribbon.
	        if (Global.level == 0)
	        	((ImageView)findViewById(R.id.ribbon)).setImageResource(R.drawable.ribbon_christmas);
	        else if(Global.level == 1)
	        	((ImageView)findViewById(R.id.ribbon)).setImageResource(R.drawable.ribbon_valentine);
			TextView tvv1 = (TextView)findViewById(R.id.level_text);
	        tvv1.setTypeface(Font.MachineScript);
	        tvv1.setText("");
        }
        else {
	        TextView tvv1 = (TextView)findViewById(R.id.level_text);
	        tvv1.setTypeface(Font.MachineScript);
	        tvv1.setText(String.format("%02d", Global.level+1));
        }
        
        switch(Global.cat) {
        case Global.TITLE:
        	imgView1.setVisibility(View.VISIBLE);
        	imgView2.setVisibility(View.GONE);
        	imgView3.setVisibility(View.GONE);
	        break;
        case Global.CHARACTER:
        	imgView1.setVisibility(View.GONE);
        	imgView2.setVisibility(View.VISIBLE);
        	imgView3.setVisibility(View.GONE);
        	break;
        // Level 1 shows icon 1 and level 0 shows icon 2; any other gift level keeps the layout's
        // icon visibility until a page is selected.
        case Global.GIFT:
        	if (Global.level == 1) {
        		imgView1.setVisibility(View.VISIBLE);
        		imgView2.setVisibility(View.GONE);
        		imgView3.setVisibility(View.GONE);
	        	break;
        	}
        	if (Global.level == 0) {
        		imgView1.setVisibility(View.GONE);
        		imgView2.setVisibility(View.VISIBLE);
        		imgView3.setVisibility(View.GONE);
        	}
        	break;
        case Global.PEOPLE:
        	imgView1.setVisibility(View.GONE);
        	imgView2.setVisibility(View.GONE);
        	imgView3.setVisibility(View.VISIBLE);
        	break;
        }

        // Applied to the whole decor view after every header view is filled.
        LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}

	public void onButtonToken(View view) {
		super.onButtonToken(view);
		flurryLogEvent("CLICK_BUTTON", "Count", "QuestionSelect_ButtonStore");
	}
	
	/**
	 * The key read here is the question index set in instantiateItem, and onResume later uses it
	 * to redraw that tile.
	 */
	public View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickBlocked == false) {
				clickBlocked = true;
				GlobalAudioPlayer.playClick();
				Global.questionIndex = ((IntTag)v.getTag()).key;
				Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
				startActivity(intent);
				clickBlocked = false;
			}
		}
	};

}
