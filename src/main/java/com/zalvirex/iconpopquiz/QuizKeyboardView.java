/*
 * A soft keyboard for quiz answers that turns key presses into KeyEvents and sends them to
 * QuizActivity.instance. Two layouts, letters and symbols, are built once and swapped by the mode
 * key. restrict disables, on both layouts, each single-character key whose character is not in a
 * given string. show and hide slide the view in and out and report each start and finish to one
 * QuizKeyboardListener.
 */
package com.zalvirex.iconpopquiz;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class QuizKeyboardView extends KeyboardView {
	static final String TAG = "QuizKeyboardView";
	
	/**
	 * Values passed to onKeyboardChangeVisibility: the START values when an animation begins, the
	 * FINISH values when it ends.
	 */
	public static final int START_SHOW = 0;
	public static final int FINISH_SHOW = 1;
	public static final int START_HIDE = 2;
	public static final int FINISH_HIDE = 3;
	
	public interface QuizKeyboardListener {
		void onKeyboardChangeVisibility(int what);
	}
	
	/**
	 * A key that can be disabled: while disabled it always draws as pressed, and isInside rejects
	 * every touch, so the keyboard never reports it.
	 */
	static class QuizKey extends Keyboard.Key {
		static final int[] statePressed = new int[] {
			android.R.attr.state_enabled,
			android.R.attr.state_active,
			android.R.attr.state_pressed
		};
		static final int[] stateUnpressed = new int[] {
			android.R.attr.state_enabled,
			android.R.attr.state_active,
			-android.R.attr.state_pressed
		};
		
		boolean enabled = true;
		
		public QuizKey(Resources res, Keyboard.Row parent, int x, int y,
				XmlResourceParser parser) {
			super(res, parent, x, y, parser);
		}
		public void setEnabled(boolean b) {
			enabled = b;
		}
		public int[] getCurrentDrawableState() {
			// Enabled and not pressed gives the unpressed state; pressed or disabled gives the
			// pressed state.
			return (enabled&&!pressed) ? stateUnpressed : statePressed;
		}
		public boolean isInside(int x, int y) {
			return enabled?super.isInside(x, y):false;
		}
	}
	
	static class QuizKeyboard extends Keyboard {
		public QuizKeyboard(Context context, int xmlLayoutResId) {
			super(context, xmlLayoutResId);
		}
		
		public QuizKeyboard(Context context, int layoutTemplateResId,
                CharSequence characters, int columns, int horizontalPadding) {
			super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		}

		/**
		 * Makes every key parsed from the layout a QuizKey, which the casts in restrict rely on.
		 */
		protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
	        return new QuizKey(res, parent, x, y, parser);
		}
		
		/**
		 * Null or empty enables all keys. Otherwise a key whose text, or label if it has no text,
		 * is one character is enabled only if s contains that character, case-sensitively: with
		 * "CAT" the A key is on and B is off. Keys with longer labels or none are left as they
		 * are.
		 */
		public void restrict(String s) {
			if ( s==null || s.length()==0 ) {
				for (int i=0;i<getKeys().size();i++) {
					QuizKey key = (QuizKey) getKeys().get(i);
					key.setEnabled(true);
				}
				return;
			}
			for (int i=0;i<getKeys().size();i++) {
				QuizKey key = (QuizKey) getKeys().get(i);
				CharSequence text;
				if ( key.text != null )
					text = key.text;
				else
					text = key.label;
				if ( text != null && text.length()==1 ) {
					key.setEnabled(s.contains(text));
				}
			}
		}
	}
	
	static class KeyboardListener implements QuizKeyboardView.OnKeyboardActionListener {
		QuizKeyboardView view;
		
		public KeyboardListener(QuizKeyboardView kbView) {
			view = kbView;
		}
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Cancel plays a click and hides; mode change swaps layouts silently; every other code
			// is sent as a character.
			switch(primaryCode) {
				case QuizKeyboard.KEYCODE_CANCEL:
					GlobalAudioPlayer.playClick();
					view.hide();
					break;
				case QuizKeyboard.KEYCODE_MODE_CHANGE:
					view.changeMode();
					break;
				default:
					GlobalAudioPlayer.playClick();
					view.handleCharacter(primaryCode, keyCodes);
					break;
			}
		}
		@Override
		public void onPress(int primaryCode) {
		}
		@Override
		public void onRelease(int primaryCode) {
		}
		@Override
		public void onText(CharSequence text) {
			GlobalAudioPlayer.playClick();
			view.handleCharacter(KeyEvent.KEYCODE_SPACE, null);
		}
		@Override
		public void swipeDown() {
			view.hide();
		}
		@Override
		public void swipeLeft() {
		}
		@Override
		public void swipeRight() {
		}
		@Override
		public void swipeUp() {
		}
		
	}
	
	Animation.AnimationListener showListener = null;
	Animation.AnimationListener hideListener = null;
	QuizKeyboardListener listener = null;
	private QuizKeyboard mQwertyKeyboard;
	private QuizKeyboard mSymbolsKeyboard;

	public QuizKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonConstruct(context);
	}

	public QuizKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonConstruct(context);
	}
	
	/**
	 * Shared by both constructors: sets up the animation listeners, builds both layouts once and
	 * starts on the letter layout with key previews off.
	 */
	protected void commonConstruct(Context context) {
		showListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if ( getVisibility() != VISIBLE ) {
					setVisibility(VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				if ( listener != null ) {
					listener.onKeyboardChangeVisibility(FINISH_SHOW);
				}
			}
			
		};
		
		hideListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden once the slide ends, and FINISH_HIDE is reported only when
				// this call changed the visibility.
				if ( getVisibility() == VISIBLE ) {
					setVisibility(GONE);
					if ( listener != null ) {
						listener.onKeyboardChangeVisibility(FINISH_HIDE);
					}
				}
			}
			
		};
		
		mQwertyKeyboard = new QuizKeyboard(context, R.xml.qwerty);
		mSymbolsKeyboard = new QuizKeyboard(context, R.xml.symbols);
		setKeyboard(mQwertyKeyboard);
		setOnKeyboardActionListener(new KeyboardListener(this));
        setPreviewEnabled(false);
	}
	
	public void setListener(QuizKeyboardListener ltn) {
		listener = ltn;
	}
	
	/**
	 * Any layout other than the symbols one switches to symbols.
	 */
	public void changeMode() {
		if ( getKeyboard() == mSymbolsKeyboard ) {
			setKeyboard(mQwertyKeyboard);
		}
		else {
			setKeyboard(mSymbolsKeyboard);
		}
	}
	
	public void handleCharacter(int primaryCode, int[] keyCodes) {
		long eventTime = System.currentTimeMillis();
		ArrayList<KeyEvent> events = new ArrayList<KeyEvent>();
		// Codes from 200 up are sent as shifted keys (code - 200); the key events carry the shift meta
		// state themselves, since a full keyboard's key map ignores a shift pressed before the key
		if ( primaryCode >= 200 ) {
			KeyEvent eventShiftDown = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			events.add(eventShiftDown);
		}
		// For example, 229 becomes code 29 (KEYCODE_A) with META_SHIFT_ON, framed by shift down
		// and shift up, four events in all; 29 alone gives only a down and an up. All events share
		// one timestamp.
		KeyEvent eventDown = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode >= 200 ? (primaryCode - 200) : primaryCode, 0, primaryCode >= 200 ? KeyEvent.META_SHIFT_ON : 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		events.add(eventDown);
		KeyEvent eventUp = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, primaryCode >= 200 ? (primaryCode - 200) : primaryCode, 0, primaryCode >= 200 ? KeyEvent.META_SHIFT_ON : 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		events.add(eventUp);
		if ( primaryCode >= 200 ) {
			KeyEvent eventShiftUp = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			events.add(eventShiftUp);
		}
		
		for (int i=0;i<events.size();i++) {
			// QuizActivity.instance must be set before any key is pressed.
			QuizActivity.instance.dispatchKeyEvent(events.get(i));
		}
	}
	
	public void show() {
		// Only starts when fully gone; the view is made visible first, since a gone view is not
		// drawn and its animation would never start.
		if ( getVisibility() == GONE ) {
			setVisibility(VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(QuizActivity.instance, R.anim.slide_in_bottom);
			animation.setAnimationListener(showListener);
			startAnimation(animation);
			// START_SHOW is reported right after the animation starts; FINISH_SHOW comes from
			// showListener when it ends.
			if ( listener != null ) {
				listener.onKeyboardChangeVisibility(START_SHOW);
			}
		}
	}
	
	/**
	 * Does nothing unless visible; the view becomes GONE only when the slide-out ends, in
	 * hideListener.
	 */
	public void hide() {
		if ( getVisibility() == VISIBLE ) {
			Animation animation = AnimationUtils.loadAnimation(QuizActivity.instance, R.anim.slide_out_bottom);
			animation.setAnimationListener(hideListener);
			startAnimation(animation);
			if ( listener != null ) {
				listener.onKeyboardChangeVisibility(START_HIDE);
			}
		}
	}
	
	/**
	 * Applied to both layouts so that switching modes keeps the restriction; invalidateAllKeys
	 * redraws the new key states.
	 */
	public void restrict(String s) {
		mQwertyKeyboard.restrict(s);
		mSymbolsKeyboard.restrict(s);
		invalidateAllKeys();
	}
	
	/**
	 * Enables every key and returns to the letter layout.
	 */
	public void reset() {
		restrict("");
		setKeyboard(mQwertyKeyboard);
	}
}
