/*
 * Makes a scroll view that scrolls itself downward in small steps and wraps its position so the
 * scrolling never reaches an end. A worker thread started in onAttachedToWindow wakes about every
 * 32 ms and, unless a finger is down, posts a scroll step to the UI thread through the handler;
 * onDetachedFromWindow stops and joins it. onTouchEvent counts the pointers that are down to pause
 * the stepping and reports short taps to a CreditsActivity host, and onScrollChanged keeps the
 * offset inside the middle third of the content.
 */
package com.zalvirex.iconpopquiz;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class QuizScrollView extends ScrollView {

	Thread autoScrollThread = null;
	/**
	 * Shared between the UI thread and the worker: autoScrollEndFlag ends the loop, and
	 * autoScrollPauseCount, written only by onTouchEvent, counts the pointers down; stepping
	 * happens only while it is zero.
	 */
	volatile boolean autoScrollEndFlag = false;
	volatile int autoScrollPauseCount = 0;

	/**
	 * Created in each constructor, so it posts to the looper of the thread that builds the view.
	 */
	Handler handler = null;

	public QuizScrollView(Context context) {
		super(context);
		if(context instanceof CreditsActivity)
			credits = (CreditsActivity)context;
		handler = new Handler();
	}
	public QuizScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof CreditsActivity)
			credits = (CreditsActivity)context;
		handler = new Handler();
	}
	public QuizScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(context instanceof CreditsActivity)
			credits = (CreditsActivity)context;
		handler = new Handler();
	}

	int x=0;
	int y=0;

	/**
	 * Stays null unless the view is hosted by a CreditsActivity, in which case taps are ignored.
	 */
	CreditsActivity credits = null;

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		// ACTION_DOWN records the start point and falls through to count the first pointer;
		// ACTION_UP falls through in the same way to release it.
		case MotionEvent.ACTION_DOWN:
			this.x = Math.round(ev.getX());
			this.y = Math.round(ev.getY());
		case MotionEvent.ACTION_POINTER_DOWN:
			autoScrollPauseCount++;
			break;
		case MotionEvent.ACTION_UP:
			// A tap is an up event whose Manhattan distance from the down point is under 48 scaled
			// pixels; with scale 1.5 that is under 72, so moving 30 right and 30 down still
			// counts.
			if(Math.abs(ev.getX()-this.x)+Math.abs(ev.getY()-this.y)<48*LayoutAdjuster.getScale()){
				if(credits!=null)credits.onScreenClick(this);
			}
		case MotionEvent.ACTION_POINTER_UP:
			autoScrollPauseCount--;
			break;
		// A cancelled gesture may never deliver its up events, so the count is zeroed rather than
		// decremented.
		case MotionEvent.ACTION_CANCEL:
			autoScrollPauseCount = 0;
			break;
		}
		 

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {

		// Any earlier worker is stopped and joined first, so only one thread steps the scroll.
		if(autoScrollThread != null){
			autoScrollEndFlag = true;
			try {
				autoScrollThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			autoScrollThread = null;
		}

		autoScrollEndFlag = false;

		autoScrollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(!autoScrollEndFlag){
					try {
						Thread.sleep(32);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked again after the sleep so that no step is posted once detaching has
					// begun.
					if(autoScrollEndFlag)break;
					if(autoScrollPauseCount==0){
						// scrollTo must run on the UI thread, so the step is posted; each step
						// moves 5 scaled pixels, roughly 150 per second at scale 1.
						handler.post(new Runnable() {
							@Override
							public void run() {
								int offset = (int)(5*LayoutAdjuster.getScale());
								scrollTo(getScrollX(), getScrollY() + offset );
							}
						});
					}
				}
			}
		});
		autoScrollThread.start();

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		autoScrollEndFlag = true;
		try {
			autoScrollThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		autoScrollThread = null;
		super.onDetachedFromWindow();
	}

	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

		View v = getChildAt(getChildCount()-1);
		// With a child 3000 px tall, one_third is 1000: a top below 1000 jumps forward 1000 and a
		// top above 2000 jumps back 1000, which keeps the offset between 1000 and 2000.
		int one_third = v.getHeight()/3;

		if(top<one_third){
			scrollTo(left, top + one_third );
		}
		if(top>one_third*2){
			scrollTo(left, top - one_third );
		}

		super.onScrollChanged(left, top, oldLeft, oldTop);
	}
}
