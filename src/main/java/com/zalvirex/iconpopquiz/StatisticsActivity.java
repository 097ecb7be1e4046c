/*
 * Shows the player's statistics: tokens, correct, almost, wrong and total answers, question count,
 * total time and score. onCreate or onRemoveBanner puts a layout in place and init styles it.
 * onResume then fills the values from Global each time the screen comes to the front, so they are
 * current after returning from other screens.
 */
package com.zalvirex.iconpopquiz;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

public class StatisticsActivity extends CommonActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NO_BANNER selects the no-banner layout, as on the other screens.
		if(!Global.isGlobalFlag(Global.FLAG_NO_BANNER)){
			setContentView(R.layout.activity_statistics );
			banner = Banner.create(this);
		}else{
			setContentView(R.layout.activity_statistics_nobanner );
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
	 * Rebuilds the screen with the no-banner layout and runs init again on the new views.
	 */
	void onRemoveBanner(){
		if(banner!=null){
			banner.destroyBanner();
			banner = null;
		}

		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		decor.removeAllViews();
		View child = View.inflate(this, R.layout.activity_statistics_nobanner, null);
		decor.addView(child);

		init();
	}

	@Override
	protected void onResume() {

		// The values are written before super.onResume; the views exist because onCreate has
		// already set a layout.
		TextView tv = (TextView)findViewById(R.id.tv_token);
		tv.setText( DecimalFormat.getInstance().format( Global.token ) );

		int correct = Global.countCorrect();
		int wrong = Global.countWrong();
		int almost = Global.countAlmost();

		tv = (TextView)findViewById( R.id.tv_almost );
		tv.setText( String.valueOf( almost ) );

		tv = (TextView)findViewById( R.id.tv_correct );
		tv.setText( String.valueOf( correct ) );

		tv = (TextView)findViewById( R.id.tv_totalattempts );
		// Total attempts is the sum of the three outcome counts; for example, 10 correct, 3 almost
		// and 2 wrong give 15.
		tv.setText( String.valueOf( correct + almost + wrong ) );

		tv = (TextView)findViewById( R.id.tv_totalquiz );
		tv.setText( String.valueOf( Global.countQuestions() ) );

		tv = (TextView)findViewById( R.id.tv_totaltime );
		tv.setText( Global.totalTimeString() );

		tv = (TextView)findViewById( R.id.tv_totalscore );
		tv.setText(String.valueOf(Global.countScore()));

		tv = (TextView)findViewById( R.id.tv_wrong );
		tv.setText( String.valueOf( wrong ) );
		
		super.onResume();
	}


	/**
	 * Value views and their headers in pairs; init gives every one of them the bold font.
	 */
	static final int textViewIds[] = { 
			R.id.tv_almost, R.id.tv_almost_header,
			R.id.tv_correct, R.id.tv_correct_header,
			R.id.tv_totalattempts, R.id.tv_totalattempts_header,
			R.id.tv_totalquiz, R.id.tv_totalquiz_header,
			R.id.tv_totaltime, R.id.tv_totaltime_header,
			R.id.tv_totalscore, R.id.tv_totalscore_header,
			R.id.tv_wrong, R.id.tv_wrong_header
	};


	@Override
	void init() {
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		// The title is hidden on this screen but still gets its font.
		tv_title.setVisibility(View.GONE);
		tv_title.setTypeface(Font.MachineScript);
		TextView tv_token = (TextView)findViewById(R.id.tv_token);
		tv_token.setTypeface(Font.DINProBold);
		tv_token.setText( DecimalFormat.getInstance().format( Global.token ) );

		for(int i=0;i<textViewIds.length;i++){
			TextView tv = (TextView)findViewById( textViewIds[i] );
			tv.setTypeface(Font.DINProBold);
		}
		
		LayoutAdjuster.adjustAll(getWindow().getDecorView());
	}

	@Override
	public void onButtonToken(View view){
		super.onButtonToken(view);
		flurryLogEvent("CLICK_BUTTON", "Count", "Statistic_ButtonStore");
	}
}
