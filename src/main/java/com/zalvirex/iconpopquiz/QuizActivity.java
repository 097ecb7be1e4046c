/*
 * Runs one quiz question: it reads the current question from Global.data using Global.cat,
 * Global.level and Global.questionIndex, shows its image, and lets the user type an answer on the
 * custom QuizKeyboardView. onButtonCheck compares the typed text with every accepted answer by
 * edit distance and marks the question correct, almost or wrong; a correct result computes a
 * score, pays tokens, checks level unlocks and switches to the result panel through hideAll. Paid
 * help buttons come in two sets, one for the hidden keyboard and one beside the open keyboard, and
 * enableHelpKeyboardHide, flipped by keyboard visibility events, decides which set's handlers run.
 * The inherited clickBlocked flag is set by each action and released when it or its dialog ends,
 * so a second tap cannot start another action meanwhile. startTime is shared by the lifecycle
 * methods and the answer paths to add time spent on screen to the question's time field, which
 * lowers the score later.
 */
package com.zalvirex.iconpopquiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements QuizKeyboardListener so the keyboard view can report its show and hide stages to
 * onKeyboardChangeVisibility. Implements AnimationListener so the flash started after a miss can
 * make the highlight view visible when it starts and hide it when it ends.
 */
public class QuizActivity extends CommonActivity implements QuizKeyboardView.QuizKeyboardListener, Animation.AnimationListener{
	/**
	 * The BUTTON_* values match the order of the helpButton and helpButtonKeyboard arrays built in
	 * onCreate: ask 0, hint 1, open letters 2, eliminate 3, resolve 4, shop 5. If either array is
	 * reordered, these values must change with it.
	 */
	static final int BUTTON_ASK = 0;
	static final int BUTTON_ELIMINATE_KEYS = 3;
	static final int BUTTON_HINT = 1;
	static final int BUTTON_OPEN_LETTERS = 2;
	static final int BUTTON_RESOLVE = 4;
	static final int BUTTON_SHOP = 5;
	/**
	 * Log tag for this screen.
	 */
	static final String TAG = "QuizActivity";
	/**
	 * Placeholder shown in the answer field when it is empty and the keyboard is closed;
	 * FINISH_HIDE puts it back and opening the keyboard clears it.
	 */
	static final String defHint = "Answer Here";

	// UI Reference
	private EditText mTargetView;
	private ImageButton mBtnClear;
	private ImageView mImgResult;
	private ImageView mImgQuestion;
	private QuizKeyboardView mKeyboardView;

	/**
	 * Both arrays are indexed by the BUTTON_* values. START_SHOW disables helpButton and makes
	 * helpButtonKeyboard visible, and FINISH_HIDE enables helpButton again.
	 */
	ImageButton helpButton[],helpButtonKeyboard[];

	// configuration variables
	long startTime = 0;
	int scoreDeficit = 0;
	int answerCount = 0;
	/**
	 * Set only for the length of onButtonBack, so onBackPressed takes the leaving branch even
	 * while the keyboard is open.
	 */
	private boolean forceBack = false;
	/**
	 * When true at START_HIDE, the question image plays enlarge_result instead of enlarge. Set by
	 * a correct check or a resolve, and cleared in onResume.
	 */
	private boolean rightAnswer = false;

	/**
	 * Points at the most recently created instance of this screen; set in onCreate.
	 */
	static QuizActivity instance = null;
	/**
	 * Regular expression given to replaceAll by preProcessRemove and preProcessSpace.
	 * onButtonCheck loads it from eliminatedSymbolsArray for each accepted answer before either
	 * helper runs.
	 */
	static String specialChars;

	/**
	 * True while the keyboard is hidden: only the *KeyboardHide handlers act then. START_SHOW sets
	 * it false so only the handlers of the keyboard-side set act, and START_HIDE sets it true
	 * again.
	 */
	boolean enableHelpKeyboardHide = true;


	/**
	 * Read by a field initializer, so it runs when the activity object is built, before onCreate;
	 * Global.cat, Global.level and Global.questionIndex must already point at the question. It
	 * keeps the status seen on opening, while hideAll and onResume read the current status into
	 * locals of the same name.
	 */
	int isAnswered = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status;

	/**
	 * Set in onCreate when the question was not yet solved on opening, so hideAll fades the share
	 * panel in only for a question solved during this visit.
	 */
	boolean animateSharePanel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Debug log of the create event.
		Log.d("QUIZ EVENT","CREATE QUIZ ACTIVITY");
		super.onCreate(savedInstanceState);
		// disable transition animations
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_quiz);

		// Per-visit counters start from zero on every creation.
		scoreDeficit = 0;
		startTime = 0;
		answerCount = 0;

		//get token
		TextView tokenText = (TextView) findViewById(R.id.tv_token);
		tokenText.setTypeface(Font.DINProBold);
		// DecimalFormat.getInstance formats in the default locale, so a balance of 12500 shows as
		// 12,500 under comma grouping.
		tokenText.setText(DecimalFormat.getInstance().format(Global.token));

		//set level

		if(Global.cat == Global.GIFT){
			ImageView LevelRibbon = (ImageView) findViewById(R.id.ribbon);

			if(Global.level == 0){
				LevelRibbon.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_christmas));
			}
			else if(Global.level == 1){
				LevelRibbon.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_valentine));
			}

			TextView levelText = (TextView) findViewById(R.id.level_text);
			levelText.setTypeface(Font.MachineScript);
			levelText.setText("");

		}else{
			TextView levelText = (TextView) findViewById(R.id.level_text);
			levelText.setTypeface(Font.MachineScript);
			// Shows the level one-based and padded to two digits: level 0 shows 01 and level 11
			// shows 12.
			levelText.setText(String.format("%02d", (Global.level + 1)));
		}
		// The notification text gets its typeface here so it is ready before showNotificationBar
		// first fills it.
		TextView notificationText = (TextView) findViewById(R.id.notification_text);
		notificationText.setTypeface(Font.DINProBold);

		// Scales the laid-out views before any size is read. The bitmap request below reads the
		// layout sizes this scaling has set.
		LayoutAdjuster.adjustAll(getWindow().getDecorView());

		// Set after the layout has been inflated and adjusted.
		instance = this;
		mKeyboardView = (QuizKeyboardView)findViewById(R.id.keyboard_view);
		// Registers this activity so onKeyboardChangeVisibility receives START_SHOW, FINISH_SHOW,
		// START_HIDE and FINISH_HIDE.
		mKeyboardView.setListener(this);
		mImgResult = (ImageView)findViewById(R.id.imgResult);
		mImgQuestion = (ImageView)findViewById(R.id.imgQuestion);

		// The width and height passed to decodeSampledBitmapFromResource come from the layout
		// params that LayoutAdjuster.adjustAll has just scaled.
		mImgQuestion.setImageBitmap(decodeSampledBitmapFromResource(getResources(), Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).imageId, mImgQuestion.getLayoutParams().width, mImgQuestion.getLayoutParams().height));
		mImgQuestion.setImageResource(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).imageId);
		
		
		// Index order here must match BUTTON_*, the same as in helpButtonKeyboard below.
		helpButton = new ImageButton[] {
				(ImageButton) findViewById(R.id.btnAsk),
				(ImageButton) findViewById(R.id.btnHint),
				(ImageButton) findViewById(R.id.btnOpenLetter),
				(ImageButton) findViewById(R.id.btnEliminate),
				(ImageButton) findViewById(R.id.btnResolve),
				(ImageButton) findViewById(R.id.btnShop) 
		};

		helpButtonKeyboard = new ImageButton[] {
				(ImageButton) findViewById(R.id.btnAskKey),
				(ImageButton) findViewById(R.id.btnHintKey),
				(ImageButton) findViewById(R.id.btnOpenLetterKey),
				(ImageButton) findViewById(R.id.btnEliminateKey),
				(ImageButton) findViewById(R.id.btnResolveKey),
				(ImageButton) findViewById(R.id.btnShopKey) 
		};

		// Clear button that empties the answer field; it is shown only while the field holds text.
		mBtnClear = (ImageButton)findViewById(R.id.btnClear);
		
		mTargetView = (EditText)findViewById(R.id.target);
		// The cursor stays hidden until START_SHOW turns it on, and FINISH_HIDE hides it again.
		mTargetView.setCursorVisible(false);

		// Restores a partial answer that onBackPressed or onButtonCheck stored on the question;
		// null and empty both count as no answer.
		if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).userAnswer!=null
				&& Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).userAnswer.length()>0)
		{
			mTargetView.setText(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).userAnswer);
			mBtnClear.setVisibility(View.VISIBLE);
			mTargetView.setHint(null); 
			// Puts the cursor after the restored text: with "batm" the selection becomes 4.
			mTargetView.setSelection(mTargetView.getText().length());
		} else {
			mTargetView.setHint(defHint);
		}

		// Asks the system input method to hide, since typing goes through QuizKeyboardView
		// instead.
		InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(mTargetView.getWindowToken(), 0);

		// Updates the clear button's visibility after each hardware key event. Returning false
		// leaves the key to the EditText's normal handling.
		mTargetView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Text present shows the clear button; an empty field hides it.
				if(mTargetView.getText().length()>0) {
					mBtnClear.setVisibility(View.VISIBLE);
				} else {
					mBtnClear.setVisibility(View.GONE);
				}
				return false;
			}

		});

		// Touching the answer field opens the custom keyboard if it is closed and then lets the
		// field handle the touch for cursor placement.
		mTargetView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a closed keyboard is opened; later taps while it is open only move the
				// cursor.
				if(mKeyboardView.getVisibility()==View.GONE){
					mTargetView.setHint(null); 

					Animation animation = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_in_bottom_noalpha);
					View container = findViewById(R.id.container);
					if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
						// Removing bottom alignment lets the container slide up with the keyboard.
						// onBackPressed and FINISH_HIDE put the alignment back.
						rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						container.setLayoutParams(rllp);
					}
					container.startAnimation(animation);
					mKeyboardView.show();


				}

				// The input type is switched to TYPE_NULL while the EditText handles the touch, so
				// it places the cursor without bringing up the system input method. The original
				// type is restored right after.
				int inType = mTargetView.getInputType(); 
				mTargetView.setInputType(InputType.TYPE_NULL); 
				mTargetView.onTouchEvent(event); 
				mTargetView.setInputType(inType); 
				mTargetView.requestFocus();
				mTargetView.invalidate();
				// Returning true consumes the touch, because the field has already been given the
				// event above.
				return true;
			}

		});


		//INSTANT RESULT

		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 2) {
			mImgResult.setVisibility(View.VISIBLE);
			mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_almost));
		}

		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 3) {
			mImgResult.setVisibility(View.VISIBLE);
			mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
		}

		//if question already used HINT button.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(2)){
			helpButton[BUTTON_HINT].setSelected(true);
			helpButtonKeyboard[BUTTON_HINT].setSelected(true);
		}

		//if question already used OPEN LETTERS button.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(1)){
			helpButton[BUTTON_OPEN_LETTERS].setSelected(true);
			helpButtonKeyboard[BUTTON_OPEN_LETTERS].setSelected(true);
		}

		//if question already used ELIMINATE button.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(4)){
			// Eliminate keys was bought earlier, so the keyboard is restricted again to the
			// letters of the first accepted answer on each opening.
			mKeyboardView.restrict(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
			helpButton[BUTTON_ELIMINATE_KEYS].setSelected(true);
			helpButtonKeyboard[BUTTON_ELIMINATE_KEYS].setSelected(true);
		}

		//if question not answered yet

		if(isAnswered != 1) animateSharePanel = true;



		// A banner is created only when the keyboard is hidden and FLAG_NO_BANNER is not set. For a
		// question that is not yet solved, its ad view and button are hidden straight away.
		if(mKeyboardView.getVisibility()==View.GONE && !Global.isGlobalFlag(Global.FLAG_NO_BANNER)){
			// The banner field is inherited; this sets its in-quiz mode right after creation.
			banner = Banner.create(this);
			banner.isInQuizActivity = true;	
			
			// For an unsolved question the ad view and the banner button are hidden so nothing
			// covers the keyboard area; each is checked for null first.
			if(isAnswered != 1){
				
			if(banner._MoPubView != null)
			banner._MoPubView.setVisibility(View.GONE);
			if(banner.btnBanner != null)
			banner.btnBanner.setVisibility(View.GONE);
			
			}

		}
		
		
	}		
			
	/**
	 * Opens the keyboard by itself once the window is attached, but only for an unsolved question
	 * and only if it is not already showing.
	 */
	public void onAttachedToWindow() {
		if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status != 1
				&& mKeyboardView.getVisibility() == View.GONE) {
			mTargetView.setHint(null); 
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_noalpha);
			View container = findViewById(R.id.container);
			if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				container.setLayoutParams(rllp);
			}
			container.startAnimation(animation);
			mKeyboardView.show();
		}
		// Starts a timing interval if none is open, so onResume and this method together open one
		// interval, not two.
		if (startTime == 0) {
			startTime = System.nanoTime()/1000000;
		}
		super.onAttachedToWindow();	
	}

	@Override
	public void onDetachedFromWindow() {
		// Closes the open interval: with startTime 10000 and a current time of 25500, the
		// question's time grows by 15500 ms. Resetting startTime to 0 keeps onPause from adding
		// the same span again.
		if (startTime != 0) {
			Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).time +=
					System.nanoTime()/1000000 - startTime;
			startTime = 0;
		}
		super.onDetachedFromWindow();	
	}

	@Override
	protected void onPause() {
		// Same accounting as onDetachedFromWindow; leaving the screen stops the clock until
		// onResume opens a new interval.
		if (startTime != 0) {
			Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).time +=
					System.nanoTime()/1000000 - startTime;
			startTime = 0;
		}
		super.onPause();
		// disable transition animations
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		Log.d("QUIZ EVENT","RESUME QUIZ ACTIVITY");
		// Cleared on each resume so a later START_HIDE plays the plain enlarge animation unless a
		// new correct result sets it.
		rightAnswer = false;

		// Opens a timing interval if the previous one was closed by onPause or by an answer.
		if (startTime == 0) {
			startTime = System.nanoTime()/1000000;
		}
		super.onResume();

		// A solved question goes straight to the result view, and a banner is created there if
		// none exists yet.
		if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) { // correct
			this.hideAll();

			if (banner == null) {
				banner = Banner.create(this);
				banner.isInQuizActivity = true;	
				// The banner button is hidden right after creation on the result view.
				banner.btnBanner.setVisibility(View.GONE);
			}
		} else {
			
			//SHOW/REMOVE BANNER UNDER KEYBOARD

			if (isOnline()) {
				// Reads the current status, which may differ from the field of the same name set
				// at construction.
				int isAnswered = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status;
				//if not completed answer.

				if(isAnswered != 1){
				if(banner._MoPubView != null)
				banner._MoPubView.setVisibility(View.GONE);
				if(banner.btnBanner != null)
				banner.btnBanner.setVisibility(View.GONE);
				}

			}  else {
				if (banner != null) {
					// Removes the banner only if one was created.
					banner.removeBannerActivity();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// With the keyboard open, back closes the keyboard instead of leaving; forceBack skips
		// this so the back button leaves straight away.
		if (!forceBack && mKeyboardView.getVisibility()==View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_noalpha);
			View container = findViewById(R.id.container);
			if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
				// Restores bottom alignment that opening the keyboard removed.
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				container.setLayoutParams(rllp);
			}
			container.startAnimation(animation);
			mKeyboardView.hide();
		} else {
			// Stores the typed text as written, not lowercased, so onCreate can restore it on the
			// next visit; the question is saved before the result is set.
			Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).userAnswer = 
					mTargetView.getText().toString();
			Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).save();
			// RESULT_OK goes back to the calling screen.
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}

	void init() {

	}

	/**
	 * Keyboard visibility events from QuizKeyboardView. START_SHOW and FINISH_HIDE switch between
	 * the two help button sets.
	 */
	public void onKeyboardChangeVisibility(int event) {
		// The four events arrive in the order START_SHOW, FINISH_SHOW when the keyboard opens and
		// START_HIDE, FINISH_HIDE when it closes.
		switch (event) {
		case QuizKeyboardView.START_SHOW: {
			// From here until START_HIDE, only the helpButtonKeyboard set responds to taps.
			enableHelpKeyboardHide = false;
			// The cursor shows only while the keyboard is open.
			mTargetView.setCursorVisible(true);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.shrink);
			// The question image shrinks to make room for the keyboard.
			mImgQuestion.startAnimation(anim);

			View helpGroup = findViewById(R.id.helpGroup);

			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			// The hidden-keyboard help group fades out; FINISH_SHOW then removes it from layout.
			helpGroup.startAnimation(fadeOut);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			int i;

			// Every keyboard-side help button is made visible and faded in with the same animation
			// object.
			for (i = 0; i < helpButtonKeyboard.length; i++) {

				helpButtonKeyboard[i].setVisibility(View.VISIBLE);
				helpButtonKeyboard[i].startAnimation(animation);
			}

			// The hidden-keyboard buttons stay in the layout while they fade out, so they are
			// disabled to stop taps reaching them. FINISH_HIDE enables them again.
			for (i = 0; i < helpButton.length; i++) {
				helpButton[i].setEnabled(false);
			}

			break;
		}
		case QuizKeyboardView.FINISH_SHOW:
			// Runs after the show animation, so the help group is gone only once it has faded out.
			findViewById(R.id.helpGroup).setVisibility(View.GONE);
			break;
		case QuizKeyboardView.START_HIDE: {
			// From here the *KeyboardHide handlers respond again.
			enableHelpKeyboardHide = true;

			Animation enlargeAnim;

			// A correct result picks enlarge_result for the question image; otherwise the plain
			// enlarge animation is used.
			if(rightAnswer){
				enlargeAnim = AnimationUtils.loadAnimation(this, R.anim.enlarge_result);
			}	else {
				enlargeAnim = AnimationUtils.loadAnimation(this, R.anim.enlarge);
			}

			mImgQuestion.startAnimation(enlargeAnim);

			Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_noalpha);
			// Slides the answer container down along with the keyboard.
			findViewById(R.id.container).startAnimation(slide);

			Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			// The keyboard-side buttons fade out but stay visible; hideAll also hides them after a
			// correct answer.
			for (int i = 0; i < helpButtonKeyboard.length; i++) {
		
				helpButtonKeyboard[i].startAnimation(fadeOutAnim);
			}

			Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

			// The help group is made visible again before its fade-in starts, so the animation has
			// a view to draw.
			View helpGroupView =  findViewById(R.id.helpGroup);
			helpGroupView.setVisibility(View.VISIBLE);
			helpGroupView.startAnimation(fadeInAnim);

			break;
		}
		case QuizKeyboardView.FINISH_HIDE:
			// Hides the cursor and brings the placeholder back once the keyboard has fully closed.
			mTargetView.setCursorVisible(false);
			mTargetView.setHint(defHint);

			// Restores the container's bottom alignment removed when the keyboard opened.
			View container = findViewById(R.id.container);
			if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				container.setLayoutParams(rllp);
			}

			//enable help
			for (int i = 0; i < helpButton.length; i++) {
					helpButton[i].setEnabled(true);
			}

			// Posted to the inherited handler, so it runs after the current event; on a solved
			// question it creates a banner if none exists.
			handler.post(new Runnable() {

				@Override
				public void run() {
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1){
					if (banner == null) {
						banner = Banner.create(QuizActivity.this);
						banner.isInQuizActivity = true;	
					}
				}}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Closes the one-time "use help" overlay. FLAG_USE_HELP is saved first, so onButtonCheck does
	 * not show the overlay again. The view is hidden 200 ms later, once the fade has run.
	 */
	public void onScreenUseHelp(final View v) {

		// Only one tap counts; clickBlocked stays set until the delayed runnable below has run.
		if(!clickBlocked){ 
			clickBlocked = true;
			Global.setGlobalFlag(Global.FLAG_USE_HELP);
			Global.saveGlobalFlag();

			// Fades the tapped overlay from fully opaque to transparent over 200 ms.
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(200);
			v.startAnimation(anim);

			// Brings block_all from the 0.7 alpha that onButtonCheck left back to full alpha;
			// fill-after keeps that value.
			Animation animAlpha = new AlphaAnimation(0.7f, 1.0f);
			animAlpha.setDuration(200);
			animAlpha.setFillAfter(true);
			animAlpha.setFillEnabled(true);
			findViewById(R.id.block_all).startAnimation(animAlpha);

			//hide
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setVisibility(View.GONE);
					clickBlocked = false;
				}
			}, 200);
		}
	}

	//CONTINUE BUTTON
	//if user completed the answer, user click to continue
	public void onScreenClick(View v){
		// Only a solved question leaves the screen on tap; for an unsolved one the tap does
		// nothing but set and clear the lock.
		if(!clickBlocked){
		clickBlocked = true;

		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1){
			// Goes through onBackPressed, so the answer is saved and RESULT_OK is set the same way
			// as pressing back.
			this.onBackPressed();
		}
		
		clickBlocked = false;
		}
	}

	////////////////////////////// BUTTON SECTION  ////////////////////////////////////

	@Override
	public void onButtonBack(View view) {
		// Sets forceBack for the length of the inherited back handler, so onBackPressed, if
		// reached from it, leaves even with the keyboard open.
		forceBack = true;
		super.onButtonBack(view);
		forceBack = false;
	}

	/**
	 * Ask a friend, from the set beside the open keyboard. Free of tokens: it records help bit 8
	 * or 16 and opens a share page for the question's id. clickBlocked stays set until the dialog is
	 * closed.
	 */
	public void onButtonAsk(View view) {

		//if help button is hidden, do not use.
		if(enableHelpKeyboardHide) return;

		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;

		// The dialog's three buttons each end by releasing clickBlocked; a back-key cancel goes to
		// the inherited releaseClick listener.
		if(!clickBlocked){
			clickBlocked = true;
			// BUTTON3, BUTTON2 and BUTTON1 are the platform's neutral, negative and positive
			// slots.
			final AlertDialog alertDialog = new AlertDialog.Builder(QuizActivity.this).create();
			alertDialog.setTitle("Ask Your Friends");
			alertDialog.setMessage("Harness your friends' knowledge.\nAsk them on:");
			alertDialog.setButton(AlertDialog.BUTTON3, "FACEBOOK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					// Bit 8 records asking on Facebook before the share page opens; no tokens are
					// charged.
					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(8);
					flurryLogEvent("_ASK_A_FRIEND_FACEBOOK", "ASK A FRIEND FACEBOOK", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
					// The share page address carries the question's numeric id.
					String url = "http://www.sharehost.example/cms/share.php?dv=android&to=facebook&id=" + Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).id;
					Global.showURL(QuizActivity.this, url);
	
					dialog.dismiss();
					clickBlocked = false;
				}
			});

			alertDialog.setButton(AlertDialog.BUTTON2, "TWITTER", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					// Bit 16 records asking on Twitter.
					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(16);
					flurryLogEvent("_ASK_A_FRIEND_TWITTER", "ASK A FRIEND TWITTER", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
					String url = "http://www.sharehost.example/cms/share.php?dv=android&to=twitter&id=" + Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).id;

					Global.showURL(QuizActivity.this, url);

					dialog.dismiss();
					clickBlocked = false;
				}
			});


			alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					dialog.dismiss();
					clickBlocked = false;
				}
			});
			// Cancelling with back or by touching outside the dialog goes to the inherited
			// releaseClick listener instead of a button handler.
			alertDialog.setOnCancelListener(releaseClick);
			alertDialog.show();
			// The message view is looked up after show, once the dialog has built its views, and
			// centered.
			TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
			msg.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Same dialog as onButtonAsk for the set shown while the keyboard is hidden; only the guard on
	 * enableHelpKeyboardHide is reversed.
	 */
	public void onButtonAskKeyboardHide(View view) {

		//if help button is hidden, do no use.
		if(!enableHelpKeyboardHide) return;

		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		
		// Any change to the dialog must be made in both ask handlers.
		if(!clickBlocked){
			clickBlocked = true;
			final AlertDialog alertDialog = new AlertDialog.Builder(QuizActivity.this).create();
			alertDialog.setTitle("Ask Your Friends");
			alertDialog.setMessage("Harness your friends' knowledge.\nAsk them on:");
			alertDialog.setButton(AlertDialog.BUTTON3, "FACEBOOK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(8);
					flurryLogEvent("_ASK_A_FRIEND_FACEBOOK", "ASK A FRIEND FACEBOOK", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
					String url = "http://www.sharehost.example/cms/share.php?dv=android&to=facebook&id=" + Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).id;
					Global.showURL(QuizActivity.this, url);
	
					dialog.dismiss();
					clickBlocked = false;
				}
			});

			alertDialog.setButton(AlertDialog.BUTTON2, "TWITTER", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(16);
					flurryLogEvent("_ASK_A_FRIEND_TWITTER", "ASK A FRIEND TWITTER", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
					String url = "http://www.sharehost.example/cms/share.php?dv=android&to=twitter&id=" + Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).id;
					Global.showURL(QuizActivity.this, url);

					dialog.dismiss();
					clickBlocked = false;	
				}
			});


			alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					dialog.dismiss();
					clickBlocked = false;	
				}
			});
			alertDialog.setOnCancelListener(releaseClick);
			alertDialog.show();
			TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
			msg.setGravity(Gravity.CENTER);
		}
	}



	/**
	 * Hint costs 200 tokens the first time. Once help bit 2 is set, the hint is shown again for
	 * free. With fewer than 200 tokens, the store prompt is shown instead. clickBlocked is
	 * released when the dialog that follows is closed.
	 */
	public void onButtonHint(View view) {
		//if help button is hidden, do no use.
		if(enableHelpKeyboardHide) return;

		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;

		// Each path below leaves clickBlocked set: showHint, runOutTokenDialog or the cancel
		// button releases it.
		if(!clickBlocked){
			clickBlocked = true;

			//Has used hint?
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(2)) {
				// Already bought: the stored hint is shown again at no cost.
				showHint();
			} else {
				// The cost is checked before the prompt: with 199 tokens the store dialog opens,
				// with 200 the purchase prompt does.
				if (Global.token < 200) {
					runOutTokenDialog();

				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Hints");
					alertDialog.setMessage("Gives you a clue sentence of the answer.\nCost: 200 tokens");
					alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							flurryLogEvent("_HINT", "USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							// The token balance is reduced and saved before the hint is shown, and
							// the top bar is redrawn.
							Global.token -= 200;
							Global.saveToken();
							updateTokenDisplay();

							// showHint sets help bit 2, so later taps take the free path above;
							// its OK button releases clickBlocked for this tap.
							showHint();
							// Both sets are marked selected so the bought state shows whichever
							// set is visible.
							helpButton[BUTTON_HINT].setSelected(true);
							helpButtonKeyboard[BUTTON_HINT].setSelected(true);

							dialog.dismiss();

						}
					});
					alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							dialog.dismiss();
							clickBlocked = false;
						}
					});
					alertDialog.setOnCancelListener(releaseClick);
					alertDialog.show();
					TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
					msg.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Mirror of onButtonHint for the hidden-keyboard set; the two must change together.
	 */
	public void onButtonHintKeyboardHide(View view) {
		//if help button is hidden, do no use.
		if(!enableHelpKeyboardHide) return;

		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		// Guards against a second tap while the dialog from the first is open.
		if(!clickBlocked){

			clickBlocked = true;

			//Has used hint?
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(2)) {
				showHint();
			} else {
				if (Global.token < 200) {
					runOutTokenDialog();

				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Hints");
					alertDialog.setMessage("Gives you a clue sentence of the answer.\nCost: 200 tokens");
					alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							flurryLogEvent("_HINT", "USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							Global.token -= 200;
							Global.saveToken();
							updateTokenDisplay();

							showHint();
							helpButton[BUTTON_HINT].setSelected(true);
							helpButtonKeyboard[BUTTON_HINT].setSelected(true);

							dialog.dismiss();

						}
					});
					alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							dialog.dismiss();
							clickBlocked = false;
						}
					});
					alertDialog.setOnCancelListener(releaseClick);
					alertDialog.show();
					TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
					msg.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Eliminate keys cuts the custom keyboard down to the letters of the first accepted answer.
	 */
	public void onButtonEliminateKeys(View view) {
		//if help button is hidden, do no use.
		if(enableHelpKeyboardHide) return;
		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;

		if(!clickBlocked){
			clickBlocked = true;

			// Already bought: the restriction is applied again and the keyboard is opened if it is
			// closed.
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(4)){
				mKeyboardView.restrict(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));

				// The open sequence runs only when the keyboard is closed, to avoid replaying the
				// slide on an open one.
				if(mKeyboardView.getVisibility()==View.GONE){
					Animation animation = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_in_bottom_noalpha);
					View container = findViewById(R.id.container);
					if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
						rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						container.setLayoutParams(rllp);
					}
					container.startAnimation(animation);
					mKeyboardView.show();

				}
				// No dialog follows on this path, so the lock is released here.
				clickBlocked = false;
			} else {
				// Costs 300 tokens; with 299 or fewer the store dialog opens instead.
				if (Global.token < 300) {
					runOutTokenDialog();
				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Eliminate Keys");
					alertDialog.setMessage("Only the used letters will be displayed in your keyboard.\nCost: 300 tokens");
					alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							// Bit 4 is set before the charge, so onCreate restricts the keyboard
							// again on later visits.
							Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(4);
							flurryLogEvent("_ELIMINATE_KEYBOARD","USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							Global.token -= 300;
							Global.saveToken();
							updateTokenDisplay();

							// Applies the restriction right away and slides the keyboard in; show
							// is called even if it is already open.
							mKeyboardView.restrict(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							Animation animation = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_in_bottom_noalpha);
							View container = findViewById(R.id.container);
							if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
								RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
								rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
								container.setLayoutParams(rllp);
							}
							container.startAnimation(animation);
							mKeyboardView.show();

							// Both sets are marked selected, then the lock is released once the
							// dialog is dismissed.
							helpButton[BUTTON_ELIMINATE_KEYS].setSelected(true);
							helpButtonKeyboard[BUTTON_ELIMINATE_KEYS].setSelected(true);
							dialog.dismiss();
							clickBlocked = false;			
						}
					});
					alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							dialog.dismiss();
							clickBlocked = false;	
						}
					});
					alertDialog.setOnCancelListener(releaseClick);
					alertDialog.show();
					TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
					msg.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Mirror of onButtonEliminateKeys for the hidden-keyboard set; here the keyboard is normally
	 * closed, so the paid path always slides it in.
	 */
	public void onButtonEliminateKeysKeyboardHide(View view) {
		//if help button is hidden, do no use.
		if(!enableHelpKeyboardHide) return;
		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		if(!clickBlocked){
			clickBlocked = true;
			// Already bought: only the restriction and the opening of the keyboard are repeated.
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(4)){
				mKeyboardView.restrict(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));

				if(mKeyboardView.getVisibility()==View.GONE){
					Animation animation = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_in_bottom_noalpha);
					View container = findViewById(R.id.container);
					if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
						rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
						container.setLayoutParams(rllp);
					}
					container.startAnimation(animation);
					mKeyboardView.show();

				}
				clickBlocked = false;
			} else {
				// Same 300-token threshold as the keyboard-side handler.
				if (Global.token < 300) {
					runOutTokenDialog();
				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Eliminate Keys");
					alertDialog.setMessage("Only the used letters will be displayed in your keyboard.\nCost: 300 tokens");
					alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(4);
							flurryLogEvent("_ELIMINATE_KEYBOARD","USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							Global.token -= 300;
							Global.saveToken();
							updateTokenDisplay();

							mKeyboardView.restrict(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							Animation animation = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.slide_in_bottom_noalpha);
							View container = findViewById(R.id.container);
							if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
								RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
								rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
								container.setLayoutParams(rllp);
							}
							container.startAnimation(animation);
							mKeyboardView.show();

							helpButton[BUTTON_ELIMINATE_KEYS].setSelected(true);
							helpButtonKeyboard[BUTTON_ELIMINATE_KEYS].setSelected(true);
							dialog.dismiss();
							clickBlocked = false;			
						}
					});
					alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							dialog.dismiss();
							clickBlocked = false;	
						}
					});
					alertDialog.setOnCancelListener(releaseClick);
					alertDialog.show();
					TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
					msg.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Open letters costs 400 tokens once. showOpenLetters sets help bit 1, and later taps only
	 * show the text again. clickBlocked is released when that dialog is closed.
	 */
	public void onButtonOpenLetters(View view) {
		// Debug log of the tap.
		Log.d("Button","openletterClicked");
		//if help button is hidden, do no use.
		if(enableHelpKeyboardHide) return;
		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		if(!clickBlocked){
			clickBlocked = true;
			//Has used OPEN LETTERS?
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(1)) {
				showOpenLetters();
			} else {
				// Costs 400 tokens; with fewer the store dialog opens instead.
				if (Global.token < 400) {
					runOutTokenDialog();

				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Open Letters");
					alertDialog.setMessage("Reveal some letters of the answer.\nCost: 400 tokens");
					alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							flurryLogEvent("_OPEN LETTER","USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							// Charges, saves and redraws the balance before the letters are shown.
							Global.token -= 400;
							Global.saveToken();
							updateTokenDisplay();

							// showOpenLetters sets help bit 1 and its OK button releases
							// clickBlocked.
							showOpenLetters();
							helpButton[BUTTON_OPEN_LETTERS].setSelected(true);
							helpButtonKeyboard[BUTTON_OPEN_LETTERS].setSelected(true);

							dialog.dismiss();

						}
					});
					alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							dialog.dismiss();
							clickBlocked = false;	
						}
					});
					alertDialog.setOnCancelListener(releaseClick);
					alertDialog.show();
					TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
					msg.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Mirror of onButtonOpenLetters for the hidden-keyboard set.
	 */
	public void onButtonOpenLettersKeyboardHide(View view) {
		Log.d("Button","openletterKeyboardHideClicked");
		//if help button is hidden, do no use.
		if(!enableHelpKeyboardHide) return;
		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		if(!clickBlocked){
			clickBlocked = true;
			//Has used OPEN LETTERS?
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).isHelpBit(1)) {
				showOpenLetters();
			} else {
				if (Global.token < 400) {
					runOutTokenDialog();

				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Open Letters");
					alertDialog.setMessage("Reveal some letters of the answer.\nCost: 400 tokens");
					alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							flurryLogEvent("_OPEN LETTER","USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));
							Global.token -= 400;
							Global.saveToken();
							updateTokenDisplay();

							showOpenLetters();
							helpButton[BUTTON_OPEN_LETTERS].setSelected(true);
							helpButtonKeyboard[BUTTON_OPEN_LETTERS].setSelected(true);

							dialog.dismiss();

						}
					});
					alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)  {
							dialog.dismiss();
							clickBlocked = false;	
						}
					});
					alertDialog.setOnCancelListener(releaseClick);
					alertDialog.show();
					TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
					msg.setGravity(Gravity.CENTER);
				}
			}
		}
	}

	/**
	 * Resolve marks the question correct without checking an answer, at a fixed score of 20.
	 */
	public void onButtonResolve(View view) {
		Log.d("Button","resolveClicked");
		//if help button is hidden, do no use.
		if(enableHelpKeyboardHide) return;
		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		if(!clickBlocked){
			clickBlocked = true;

			// Needs at least 2000 tokens; below that the store dialog opens.
			if (Global.token < 2000) {
				runOutTokenDialog();

			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Resolve");
				alertDialog.setMessage("Automagically asnwer the question for you.\nCost: 2000 tokens");
				alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)  {
						// Set before the keyboard closes, so START_HIDE plays the enlarge_result
						// animation.
						rightAnswer = true;			

						flurryLogEvent("_RESOLVE","USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));

						// submitScore runs before the status and score below are set.
						submitScore();

						// Deducts tokens and saves the balance.
						Global.token -= 1900;
						Global.saveToken();

						updateTokenDisplay();
						// Closes the timing interval and resets startTime, so onPause and
						// onDetachedFromWindow add nothing more for this visit.
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).time +=
								System.nanoTime()/1000000 - startTime;
						startTime = 0;
						// 20 is below the 30 threshold in hideAll, so a resolved question's title
						// reads Correct.
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score= 20;
						GlobalAudioPlayer.playCorrect();
						// The status is set to 1 and saved before the level checks run.
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status = 1; // correct
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).save();

						// If both checks show a notification, the completed-level one runs second
						// and its text replaces the unlock text.
						checkForUnlockingLevel();
						checkForCompletedLevel();

						// Switches to the result panel; the resolve buttons are then marked
						// selected.
						hideAll();
						helpButton[BUTTON_RESOLVE].setSelected(true);
						helpButtonKeyboard[BUTTON_RESOLVE].setSelected(true);

						dialog.dismiss();

						clickBlocked = false;					
					}
				});
				alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)  {
						dialog.dismiss();
						clickBlocked = false;	
					}
				});
				alertDialog.setOnCancelListener(releaseClick);
				alertDialog.show();
				TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
				msg.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Mirror of onButtonResolve for the hidden-keyboard set.
	 */
	public void onButtonResolveKeyboardHide(View view) {
		Log.d("Button","resolveKeyboardHideClicked");
		//if help button is hidden, do no use.
		if(!enableHelpKeyboardHide) return;
		//if question has been completed, don't activate button and return.
		if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status == 1) return;
		if(!clickBlocked){
			clickBlocked = true;

			if (Global.token < 2000) {
				runOutTokenDialog();

			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Resolve");
				alertDialog.setMessage("Automagically asnwer the question for you.\nCost: 2000 tokens");
				alertDialog.setButton(AlertDialog.BUTTON2, "USE", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)  {
						// Set before the level checks and hideAll, like the keyboard-side handler.
						rightAnswer = true;
						flurryLogEvent("_RESOLVE","USE", Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0));

						submitScore();

						Global.token -= 1900;
						Global.saveToken();

						updateTokenDisplay();
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).time +=
								System.nanoTime()/1000000 - startTime;
						// startTime reset so the lifecycle methods do not count this interval
						// twice.
						startTime = 0;
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score= 20;
						GlobalAudioPlayer.playCorrect();
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status = 1; // correct
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).save();

						checkForUnlockingLevel();
						checkForCompletedLevel();

						hideAll();
						helpButton[BUTTON_RESOLVE].setSelected(true);
						helpButtonKeyboard[BUTTON_RESOLVE].setSelected(true);

						dialog.dismiss();

						clickBlocked = false;					
					}
				});
				alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)  {
						dialog.dismiss();
						clickBlocked = false;	
					}
				});
				alertDialog.setOnCancelListener(releaseClick);
				alertDialog.show();
				TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
				msg.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Opens the store page in a browser through Global.showURL; no tokens are involved.
	 */
	public void onButtonShop(View view) {
		Log.d("Button","shopClicked");
		// Acts only while the tapped button is visible, which hideAll does not change for this
		// index.
		if(view.getVisibility() == View.VISIBLE){
			//if helpbutton hide mode, do no use
			if(!enableHelpKeyboardHide){
			if(!clickBlocked){
				clickBlocked = true;
				GlobalAudioPlayer.playClick();
				flurryLogEvent("CLICK_BUTTON", "Count", "Question_ButtonIconPopShop");
				Global.showURL(this, "http://www.storefront.example");
				// The lock is released right after starting the page.
				clickBlocked = false;	
			}
			}
		}

	}

	/**
	 * Mirror of onButtonShop for the hidden-keyboard set.
	 */
	public void onButtonShopKeyboardHide(View view) {
		Log.d("Button","shopKeyboardHideClicked");
		if(view.getVisibility() == View.VISIBLE){
			//if helpbutton hide mode, do no use
			if(enableHelpKeyboardHide){
			if(!clickBlocked){
				clickBlocked = true;
				GlobalAudioPlayer.playClick();
				flurryLogEvent("CLICK_BUTTON", "Count", "Question_ButtonIconPopShop");
				Global.showURL(this, "http://www.storefront.example");
				clickBlocked = false;	
			}
			}
		}
	}
	
	/**
	 * Empties the answer field and hides the clear button; the stored userAnswer changes only on
	 * back or check.
	 */
	public void onButtonClear(View view) {
		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			mTargetView.setText("");
			mBtnClear.setVisibility(View.GONE);
			clickBlocked = false;	
		}

	}

	/**
	 * Scores the typed answer: exact or near matches are correct, closer misses are almost, the
	 * rest are wrong.
	 */
	public void onButtonCheck(View view) {

		if(!clickBlocked){
			clickBlocked = true;
			// A solved question ignores further checks; the lock is still released at the end.
			if(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status != 1) {
				mImgResult.setVisibility(View.VISIBLE);
				// The typed text is lowercased before comparison and stored as the question's
				// userAnswer.
				String answer = mTargetView.getText().toString().toLowerCase();

				Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).userAnswer = answer;

				// Counts every check on this question, whatever its result.
				Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answerCount++;
				int minDistance = Integer.MAX_VALUE;

				Log.d("Quiz", answer + " " + String.valueOf(minDistance));

				ArrayList<String> answerList = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers;
				int answersCount = answerList.size();
				// distTrue is the largest edit distance still accepted as correct for this
				// question.
				int distTrue = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).distTrue;
				// Holds the smallest distance found so far across all answers and both
				// comparisons; it starts at 100 and only goes down.
				int distance = 100;

				Log.d("debugAnswer","checkAnswer " + String.format("%d", answerList.size()));

				// Every accepted answer is tried, each with its own set of characters to drop.
				for (int i=0;i<answersCount;i++) {

					String correctAnswer = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(i);
					// eliminatedSymbolsArray needs an entry for each accepted answer, since index
					// i is read for answer i.
					specialChars = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).eliminatedSymbolsArray.get(i);

					// First comparison drops the special characters: with a pattern matching a
					// hyphen, "spider-man" becomes "spiderman".
					String correctAnswerRemove = preProcessRemove(correctAnswer);	
					String userAnswerSpaceRemove =preProcessRemove(answer);
					// Edit distance counts single-character inserts, deletes and changes: "batmn"
					// against "batman" gives 1.
					int tempDistance = LevenshteinDistance.compute(userAnswerSpaceRemove,correctAnswerRemove);		

					Log.d("debugAnswer", "Remove " + userAnswerSpaceRemove + "-" + correctAnswerRemove + "=" + tempDistance);

					if (tempDistance<distance) distance=tempDistance;


					// Second comparison turns the same characters into spaces, so "spider-man"
					// becomes "spider man"; a typed answer with a space then also matches.
					String correctAnswerSpaceReplace= preProcessSpace(correctAnswer);	
					String userAnswerReplaceSpace = preProcessSpace(answer);
					tempDistance = LevenshteinDistance.compute(userAnswerReplaceSpace ,correctAnswerSpaceReplace);	

					Log.d("debugAnswer", "Space " + userAnswerReplaceSpace + "-" + correctAnswerSpaceReplace + "=" + tempDistance);

					if (tempDistance<distance) distance=tempDistance;

					// An exact match under either comparison marks the question correct with 100
					// points before penalties.
					if (distance==0) {
						GlobalAudioPlayer.playCorrect();
						mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_right));
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status = 1; // correct
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score = 100;
						LogTotalCorrectStatus();
					}
					else if (distance>0 && distance<=distTrue) {
						GlobalAudioPlayer.playCorrect();
						mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_right));
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status = 1; // correct
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score = 98;
						LogTotalCorrectStatus();
					}
				}

				// Not correct after all answers: the smallest distance decides between almost and
				// wrong.
				if ((Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status != 1)) {
					// distFalse is the almost limit: with distTrue 1 and distFalse 3, distances of
					// 2 and 3 count as almost and 4 or more as wrong.
					if (distance <= Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).distFalse) {
						GlobalAudioPlayer.playAlmost();
						mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_almost));
						// almost
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status = 2;

						// Amber flash; the listener on this animation shows the highlight view at
						// start and hides it at the end.
						View highlight =  findViewById(R.id.highlight);
						highlight.setBackgroundColor(Color.rgb(255, 196, 17));
						Animation myFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.quick_fade);
						myFadeAnimation.setAnimationListener(this);
						highlight.startAnimation(myFadeAnimation);

						// Each almost costs 3 points when the question is finally solved.
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).almostAnswerCount++;
						flurryLogEvent("USER ANSWER", "ALMOST", answer);
					} else {
						GlobalAudioPlayer.playWrong();
						mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
						// wrong
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status = 3;

						// Red flash for a wrong answer, using the same show-and-hide listener as
						// the almost flash.
						View highlight =  findViewById(R.id.highlight);
						highlight.setBackgroundColor(Color.rgb(235, 33, 35));
						Animation myFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.quick_fade);
						myFadeAnimation.setAnimationListener(this);
						highlight.startAnimation(myFadeAnimation);

						// Each wrong answer costs 5 points when the question is finally solved.
						Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).wrongAnswerCount++;
						flurryLogEvent("USER ANSWER", "WRONG", answer);
					}


					// The dimmed overlay and the "use help" tip are shown after each miss until
					// the user closes them once. onScreenUseHelp then sets FLAG_USE_HELP.
					if(!Global.isGlobalFlag(Global.FLAG_USE_HELP)){
						//add animation to show the help explanation
						Animation anim = new AlphaAnimation(1.0f, 0.7f);
						// Dims block_all to 0.7 alpha over 200 ms; fill-after keeps it dimmed
						// until onScreenUseHelp restores it.
						anim.setDuration(200);
						anim.setFillAfter(true); // Needed to keep the result of the animation
						anim.setFillEnabled(true);
						findViewById(R.id.block_all).startAnimation(anim);
					
						Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
						animAlpha.setDuration(200);
						animAlpha.setFillAfter(true); // Needed to keep the result of the animation
						animAlpha.setFillEnabled(true);
						// The tip starts fading in only after the 200 ms dim has finished.
						animAlpha.setStartOffset(200);
						View useHelp = findViewById(R.id.use_help);
						useHelp.setVisibility(View.VISIBLE);
						useHelp.startAnimation(animAlpha);
					}
				}
				else{
					// Makes START_HIDE play enlarge_result when the keyboard closes for the result
					// view.
					rightAnswer = true;
					int score = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score;
					// Penalties subtract from the 100 or 98 set above: one almost and one wrong
					// answer take 100 down to 92 before the time penalty.
					score -= Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).almostAnswerCount * 3;
					score -= Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).wrongAnswerCount * 5;
					// The current interval is added and closed here, so the score uses all time
					// spent on the question across visits.
					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).time += System.nanoTime()/1000000 - startTime;
					startTime = 0;
					long time = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).time;

					// The first 15 seconds are free, then 2 points come off, plus 2 for each
					// further whole 5 seconds still over: 27000 ms gives 12000 after the first
					// step, then 7000 and 2000, so 6 points in all.
					if (time>15*1000) {
						time -= 15*1000;
						score -= 2;
						while (time>5*1000) {
							time -= 5*1000;
							score -= 2;
						}
					}
					// The score never drops below 20; with the example above, 92 minus 6 leaves
					// 86.
					if (score<20) score=20;

					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score = score;
					Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).save();
					// A correct answer pays 100 tokens, saved at once and shown in the top bar.
					Global.token += 100;
					Global.saveToken();
					updateTokenDisplay();

					// PERFECT needs a final score of exactly 100, so an exact match, no misses and
					// no more than 15 seconds.
					flurryLogEvent("USER ANSWER", score==100 ? "PERFECT" : "CORRECT", answer);

					submitScore();					
					checkForUnlockingLevel();
					checkForCompletedLevel();

					// checkForOffers may open a dialog, and hideAll then switches to the result
					// panel.
					checkForOffers();
					hideAll();
				}

			}		
			// Released on every path through the check, including a question that was already
			// solved.
			clickBlocked = false;	
		}
	}

	/**
	 * Shown when a help costs more than the balance; the caller leaves clickBlocked set and either
	 * button or a cancel releases it.
	 */
	void runOutTokenDialog()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(QuizActivity.this).create();
		alertDialog.setTitle("Running out of tokens");
		alertDialog.setMessage("Visit our store to get more tokens.");
		// OK closes the dialog, logs the tap and opens StoreActivity.
		alertDialog.setButton(AlertDialog.BUTTON2, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)  {
				dialog.dismiss();
				flurryLogEvent("CLICK_BUTTON", "Count", "UNLOCK TWITTER SHARE");
				Intent intent = new Intent(QuizActivity.this, StoreActivity.class);
				QuizActivity.this.startActivity(intent);

				clickBlocked = false;	
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)  {
				dialog.dismiss();
				clickBlocked = false;	
			}
		});
		alertDialog.setOnCancelListener(releaseClick);
		alertDialog.show();
		TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
		msg.setGravity(Gravity.CENTER);
	}

	/**
	 * Sets help bit 2 each time it runs, so the first paid view makes later views free; the OK
	 * button releases the tap lock.
	 */
	void showHint()
	{
		Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(2);

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Hints");

		// Shows the question's stored hint text as the dialog message.
		alertDialog.setMessage(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).hint); 

		alertDialog.setButton(AlertDialog.BUTTON1, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickBlocked = false;	
			}
		});
		alertDialog.setOnCancelListener(releaseClick);
		alertDialog.show();
		TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
		msg.setGravity(Gravity.CENTER); 
	}

	/**
	 * Sets help bit 1 and shows the question's stored open_letter text; the OK button releases the
	 * tap lock.
	 */
	void showOpenLetters()
	{
		Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).setHelpBit(1);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Open Letters");
		alertDialog.setMessage(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).open_letter);

		alertDialog.setButton(AlertDialog.BUTTON1, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickBlocked = false;	
			}
		});
		alertDialog.setOnCancelListener(releaseClick);
		alertDialog.show();
		TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
		msg.setGravity(Gravity.CENTER); 
	}

	@Override
	void onRemoveBanner() {

	}

	/**
	 * Switches to the result view: hides help buttons and the answer area, closes the keyboard and
	 * fills in the answer, score and title.
	 */
	void hideAll() { 
		// Only the buttons before BUTTON_SHOP are hidden, so the shop button stays visible on the
		// result view.
		for (int j=0;j<BUTTON_SHOP;j++) helpButton[j].setVisibility(View.GONE);

		// The keyboard-side buttons are hidden, made unclickable and set to alpha 0, so they stay
		// unseen even if START_SHOW later sets them VISIBLE.
		for(int x=0; x<helpButtonKeyboard.length; x++){
			helpButtonKeyboard[x].setVisibility(View.GONE);
			helpButtonKeyboard[x].setClickable(false);
			helpButtonKeyboard[x].setAlpha(0);
		}

		// Hides the answer container before closing the keyboard.
		findViewById(R.id.container).setVisibility(View.GONE);

		mKeyboardView.hide();
		findViewById(R.id.result).setVisibility(View.VISIBLE);
		TextView resultAnswerText = (TextView) findViewById(R.id.result_answer);
		resultAnswerText.setTypeface(Font.DINBlack);
		// Shows the first accepted answer in capitals, whichever answer the user matched.
		resultAnswerText.setText(Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).answers.get(0).toUpperCase());

		TextView resultScoreText = (TextView) findViewById(R.id.result_score);
		resultScoreText.setTypeface(Font.DINProBold);
		resultScoreText.setText("Score:" + String.valueOf( Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score));

		TextView resultTitleText = (TextView) findViewById(R.id.result_title);
		resultTitleText.setTypeface(Font.MachineScript);

		String title;
		// Titles by score: 100 Perfect, 80 to 99 Awesome, 70 to 79 Great, 50 to 69 Good, 30 to 49
		// Nice, below 30 Correct; so 98 and 86 both read Awesome.
		if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score==100) {
			title = "Perfect";
		} else if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score >= 80) {
			title = "Awesome";
		} else if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score >= 70) {
			title = "Great";
		} else if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score >= 50) {
			title = "Good";
		} else if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).score >= 30) {
			title = "Nice";
		} else {
			title = "Correct";	
		}
		resultTitleText.setText(title);

		View container = findViewById(R.id.helpGroup);

		if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
			// Moves the help group down on the result view: the offset 772 is multiplied by
			// LayoutAdjuster.scale, its marginTop is added and the result rounded.
			rllp.topMargin = Math.round(772 * LayoutAdjuster.scale + LayoutAdjuster.marginTop);
			container.setLayoutParams(rllp);
		}

		// Reads the current status, which is 1 when reached from a correct check, a resolve or
		// onResume.
		int isAnswered = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status;

		//hide banner if online and the question is not answered yet
		if (isOnline()) {
			
			// Online with an unsolved question, the ad view and its button are hidden.
			if(isAnswered != 1){
				
				if(banner._MoPubView != null)
				banner._MoPubView.setVisibility(View.GONE);
				if(banner.btnBanner != null)
				banner.btnBanner.setVisibility(View.GONE);
				
			}		
		} else {

			// Offline, a banner is created if none exists yet.
			if (banner == null) {
				banner = Banner.create(this);
				banner.isInQuizActivity = true;		
			} 
		}

		//FACEBOOK AND TWITTER SHARE BUTTON 	
		if(isAnswered == 1){
			
			// The share layout is shown only for a solved question.
			findViewById(R.id.shareLayout).setVisibility(View.VISIBLE);
			ImageView sharePanel = (ImageView)findViewById(R.id.sharePanel);
			ImageButton shareResultFacebook = (ImageButton) findViewById(R.id.shareResultFacebook);
			ImageButton shareResultTwitter = (ImageButton) findViewById(R.id.shareResultTwitter);
			
			// Fade-in only for a question solved during this visit; one animation object drives
			// all three views.
			if(animateSharePanel){
				Log.d("Button", "animateSharePanel");
				Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				shareResultFacebook.startAnimation(fadeIn);
				sharePanel.startAnimation(fadeIn);
				shareResultTwitter.startAnimation(fadeIn);
			}
		}
		
		}

	/**
	 * In the gift category the text and background depend on the level (0 and 1 only), and message
	 * is not used. Other levels in that category keep the current text. In every other category
	 * the message is shown as given.
	 */
	protected void showNotificationBar(String message) {

		// The gift branch chooses the text and background by level only, so message is ignored
		// there.
		if(Global.cat == Global.GIFT){

			ImageView notificationBg = (ImageView) findViewById(R.id.notification_bg);
			TextView notificationText = (TextView) findViewById(R.id.notification_text);
			notificationText.setTypeface(Font.DINProBold);
			

			// Levels other than 0 and 1 match no case and keep whatever text and background the
			// bar already has.
			switch (Global.level){

			case 0:
				notificationText.setText("You just completed Holiday Season");
				notificationBg.setImageDrawable(getResources().getDrawable(R.drawable.notification_banner_christmas));
				break;
			case 1:
				notificationText.setText("You just completed Love Season!");
				notificationBg.setImageDrawable(getResources().getDrawable(R.drawable.notification_banner_valentine));
				break;
			}

		}else{
			TextView notificationText = (TextView) findViewById(R.id.notification_text);
			notificationText.setTypeface(Font.DINProBold);
			// Outside the gift category the given message is shown as is.
			notificationText.setText(message);
		}

		// The bar is made visible before its notification animation starts.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.notification);
		View notificationBar = findViewById(R.id.notification_bar);
		notificationBar.setVisibility(View.VISIBLE);
		notificationBar.startAnimation(animation);

	}

	/**
	 * Opens the keyboard under the same rule as onAttachedToWindow: unsolved question and keyboard
	 * currently hidden.
	 */
	protected void showKeyboard() {
		if (Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).status != 1
				&& mKeyboardView.getVisibility() == View.GONE)
		{
			mTargetView.setHint(null); 
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_noalpha);
			View container = findViewById(R.id.container);
			if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) container.getLayoutParams();
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				container.setLayoutParams(rllp);
			}
			container.startAnimation(animation);
			mKeyboardView.show();
		}
	}

	

	/**
	 * Shows an unlock notice when the correct count in this category has just reached a higher
	 * level's requirement.
	 */
	protected void checkForUnlockingLevel() {
		int countCorrect = Global.countCurrentCorrect();

		// Walks from the last level down to the one after the current level. Equality is required,
		// so the notice fires only on the answer that makes the count exactly equal.
		for (int i=Global.data.get(Global.cat).size()-1;i>Global.level;i--) {
			// Example: level 3 requiring 30 and level 2 requiring 20, with a count of 20, skips
			// level 3 and announces level 2.
			if (countCorrect==Global.data.get(Global.cat).get(i).boxRequirement) {
				showNotificationBar("You just unlocked " + Global.data.get(Global.cat).get(i).boxTitle + "!");
				//Unlock Box Flurry logging.
				switch(Global.cat){
				case Global.TITLE:
					flurryLogEvent("UNLOCK BOX", "Title", "Level " + String.valueOf(i));
					break;
				case Global.CHARACTER:
					flurryLogEvent("UNLOCK BOX", "Character", "Level " + String.valueOf(i));
					break;
				case Global.GIFT:
					flurryLogEvent("UNLOCK BOX", "Gift", "Level " + String.valueOf(i));
					break;
				case Global.PEOPLE:
					flurryLogEvent("UNLOCK BOX", "People", "Level " + String.valueOf(i));
					break;
				}

				// Stops after the first level found, so at most one unlock notice is shown per
				// answer.
				break;
			}
		}
	}

	/**
	 * Shows a completion notice when the number of correct questions in the current level equals
	 * its question count.
	 */
	protected void checkForCompletedLevel() {
		int levelCorrect = Global.data.get(Global.cat).get(Global.level).countCorrect();
		Log.d("levelCorrect","level " + levelCorrect);
		// Equality again: the notice fires on the answer that brings the count to the total.
		if (levelCorrect==Global.data.get(Global.cat).get(Global.level).boxNumberOfQuestion){
			showNotificationBar("You just completed " + Global.data.get(Global.cat).get(Global.level).boxTitle + "!");
			switch(Global.cat){
			case Global.TITLE:
				flurryLogEvent("COMPLETE LEVEL TITLE", "LEVEL " + String.valueOf(Global.level), "COMPLETE");
				break;
			case Global.CHARACTER:
				flurryLogEvent("COMPLETE LEVEL CHARACTER", "LEVEL " + String.valueOf(Global.level), "COMPLETE");
				break;
			case Global.GIFT:
				flurryLogEvent("COMPLETE LEVEL GIFT", "LEVEL " + String.valueOf(Global.level), "COMPLETE");
				break;
			case Global.PEOPLE:
				flurryLogEvent("COMPLETE LEVEL PEOPLE", "LEVEL " + String.valueOf(Global.level), "COMPLETE");
				break;
			}
		}
	}

	/**
	 * offerCounter goes up once per correct check. Until FLAG_HAS_REVIEWED is set, every 20th
	 * correct answer asks for a review. After that, every 30th offers the offer wall instead.
	 */
	private void checkForOffers() {
		// The counter is global, so it counts across all questions and visits.
		Global.offerCounter++;

		if(!Global.isGlobalFlag(Global.FLAG_HAS_REVIEWED)){

			// Example: the counter moving from 19 to 20 opens the review prompt, as do 40 and 60.
			if(Global.offerCounter % 20 == 0){
				showAskForReviewAlert(this);
			}
		} else {
			//SHOWS OFFERWALL 

			if(Global.offerCounter % 30 == 0){
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Get FREE Tokens!");
				alertDialog.setMessage("Download free games and get more tokens.");
				alertDialog.setButton(AlertDialog.BUTTON2, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)  {
						dialog.dismiss();

						// The offer wall is reached through the application object; the lock is
						// released before it opens.
						GuessApp app = (GuessApp)getApplication();
						clickBlocked = false;	
						app.w3iInstance.showOfferWall();
					}
				});
				alertDialog.setButton(AlertDialog.BUTTON1, "CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)  {
						dialog.dismiss();
						clickBlocked = false;	
					}
				});
				alertDialog.show();
				TextView msg = ((TextView)alertDialog.findViewById(android.R.id.message));
				msg.setGravity(Gravity.CENTER);
			}
		}

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the highlight once the quick_fade flash ends.
		findViewById(R.id.highlight).setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Shows the highlight for the length of the flash started by onButtonCheck.
		findViewById(R.id.highlight).setVisibility(View.VISIBLE);
	}

	/////////// PRE PROCESS //////////

	protected String preProcess(String string) {
		String processed = null;

		if (string.contains("the ")) {
			processed = string.replace("the ", "");
			string =  processed;
		}
		if(string.contains("captain ")) {
			processed = string.replace("captain ", "");
		}
		return processed;
	}

	/**
	 * specialChars is a regular expression, so replaceAll drops every match; onButtonCheck must
	 * set it before calling.
	 */
	protected String preProcessRemove(String newstring){
		String processedRemove = newstring.replaceAll(specialChars, "");
		Log.d("debugAnswer", "preProcessRemove(" + newstring + "-" + specialChars + "=" + processedRemove + ")");

		return processedRemove;
	}

	/**
	 * Same pattern as preProcessRemove, but each match becomes one space.
	 */
	protected String preProcessSpace(String otherstring)	{
		String processedSpace = otherstring.replaceAll(specialChars, " ");
		Log.d("debugAnswer", "preProcessRemove(" + otherstring + "-" + specialChars + "(to \" \") =" + processedSpace + ")");

		return processedSpace;
	}

	@Override 
	public void onButtonToken(View view) {
		// Logs the store button tap after the inherited handler runs.
		super.onButtonToken(view);
		flurryLogEvent("CLICK_BUTTON", "Count", "Question_ButtonStore");
	}

	/**
	 * Logs the token balance only when the correct-answer total returned by Global.countCorrect is
	 * one of the listed milestones: 120, 240, 360, 480, 600 or 672.
	 */
	public void LogTotalCorrectStatus(){

		int correct = Global.countCorrect();

		if( correct == 120 || correct == 240 || correct == 360 || correct == 480 || correct == 600 || correct == 672){
			LogTokenStatus(correct);
		}
	}

	/**
	 * Sorts the balance into a bucket for the event: 7500 falls in 5001 - 20000. A negative
	 * balance matches no bucket and sends an empty range.
	 */
	public void LogTokenStatus(int countCorrect){

		int tokens = Global.token;
		String range = "";

		if(tokens >= 0 && tokens <= 5000){
			range = "0 - 5000";
		} else if(tokens > 5000 && tokens <= 20000){
			range = "5001 - 20000";
		} else if(tokens > 20000 && tokens <= 50000) {
			range = "20001 - 50000";
		} else if(tokens > 50000 && tokens <= 100000){
			range = "50001 - 100000";
		} else if(tokens > 100000 ){
			range = "> 100000";
		}

		flurryLogEvent("USER_TOKEN_STATUS_PER_CORRECT_ANSWER", String.valueOf(countCorrect), range);
		Log.d("FLURRY", "TOKENS CORRECT - " + String.valueOf(countCorrect) + " - " + range);
	}


	/**
	 * Opens the share-result page for this question's id through Global.showURL, then releases the
	 * tap lock at once.
	 */
	public void onShareResultFacebook(View v){
		Log.d("Button","shareFacebookClicked");

		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			flurryLogEvent("CLICK_BUTTON", "Count", "ShareResult_ButtonFacebook");
			int questionID = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).id; 

			Global.showURL(this, "http://sharehost.example/cms/share_result.php?dv=android&to=facebook&id=" + questionID);
			clickBlocked = false;	
		}	
	}

	/**
	 * Same as onShareResultFacebook, with the Twitter target in the page address.
	 */
	public void onShareResultTwitter(View v){
		Log.d("Button","shareTwitterClicked");

		if(!clickBlocked){
			clickBlocked = true;
			GlobalAudioPlayer.playClick();
			flurryLogEvent("CLICK_BUTTON", "Count", "ShareResult_ButtonTwitter");
			int questionID = Global.data.get(Global.cat).get(Global.level).questions.get(Global.questionIndex).id;
			Global.showURL(this, "http://sharehost.example/cms/share_result.php?dv=android&to=twitter&id=" + questionID);
			clickBlocked = false;	
		}

	}
	



}
