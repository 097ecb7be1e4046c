/*
 * Builds the pages of a question grid, sixteen question buttons per page, from the current
 * category and level in Global.data. Each page is inflated fresh. Each button is tagged with its
 * question index and given an image, an overlay icon and an alpha from its question's status.
 * Touches change the alpha, and clicks go to the owning activity's listener.
 */
package com.zalvirex.iconpopquiz;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class QuestionPagerAdapter extends PagerAdapter implements View.OnTouchListener {
	/**
	 * Button and overlay ids in matching order: slot i on a page uses ids[i] and iconIds[i].
	 */
	static final int[] ids = new int[] {
		R.id.btn_q01, R.id.btn_q02, R.id.btn_q03, R.id.btn_q04, R.id.btn_q05, R.id.btn_q06, R.id.btn_q07, R.id.btn_q08,
		R.id.btn_q09, R.id.btn_q10, R.id.btn_q11, R.id.btn_q12, R.id.btn_q13, R.id.btn_q14, R.id.btn_q15, R.id.btn_q16
	};
	static final int[] iconIds = new int[] {
		R.id.icon01, R.id.icon02, R.id.icon03, R.id.icon04, R.id.icon05, R.id.icon06, R.id.icon07, R.id.icon08,
		R.id.icon09, R.id.icon10, R.id.icon11, R.id.icon12, R.id.icon13, R.id.icon14, R.id.icon15, R.id.icon16
	};
	
	QuestionSelectActivity ctx = null;
	int numPages = 1;
		
	/**
	 * Status 1 shows alpha 192 while pressed and 255 after release; other statuses show 64 and 96.
	 * Returning false leaves the event to the click listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		ImageView iv = (ImageView) v;
		int index = ((IntTag)v.getTag()).key;
		switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN:
				iv.setAlpha(Global.data.get(Global.cat).get(Global.level).questions.get(index).status==1?192:64);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				iv.setAlpha(Global.data.get(Global.cat).get(Global.level).questions.get(index).status==1?255:96);
				break;
		}
		return false;
	}

	public QuestionPagerAdapter(QuestionSelectActivity context) {
		ctx = context;
		// Integer division: 40 questions give 2 pages, and the last 8 questions get no page.
		numPages = Global.data.get(Global.cat).get(Global.level).questions.size() / 16;
	}
	
	@Override
	public int getCount() {
		return numPages;
	}

	public Object instantiateItem (View container, int position) {
		View view = View.inflate(ctx, R.layout.questions_page, null);
		LayoutAdjuster.adjustAll(view);
		for (int i=0;i<ids.length;i++) {
			ImageView icv = (ImageView) view.findViewById(iconIds[i]);
			ImageView iv = (ImageView) view.findViewById(ids[i]);
			// For example, page 1, slot 3 maps to question 19.
			int index = position*16 + i;
			iv .setImageBitmap(CommonActivity.decodeSampledBitmapFromResource(ctx.getResources(), Global.data.get(Global.cat).get(Global.level).questions.get(index).imageId, iv.getLayoutParams().width, iv.getLayoutParams().height));
			Log.d("debug","position-"+String.format("%d", index)+"-i="+i+"-"+iconIds[i]);
			// The layout's own tag is kept as the text part.
			iv.setTag(new IntTag(iv.getTag().toString(), index));
			Log.d("debug", iv.getTag().toString());
			// The 65536 offset keeps the overlay's key apart from the button's key for the same
			// question, so the activity can look up either one.
			icv.setTag(new IntTag("1", 65536 + index));
			switch(Global.data.get(Global.cat).get(Global.level).questions.get(index).status) {
				// Status 3 shows the wrong mark, then falls through to be dimmed like status 0.
				case 3:
					icv.setImageResource(R.drawable.icon_answer_wrong);
					icv.setVisibility(View.VISIBLE);
				case 0:
					iv.setAlpha(96);
					break;
				case 1:
					iv.setAlpha(255);
					break;
				case 2:
					icv.setImageResource(R.drawable.icon_answer_almost);
					icv.setVisibility(View.VISIBLE);
					iv.setAlpha(96);
					break;
			}
			iv.setOnTouchListener(this);
			Log.d("Pager", "count:"+String.valueOf(index));
			iv.setOnClickListener(ctx.buttonOnClickListener);
		}
		((ViewPager)container).addView(view, 0);
		return view;
	}
	
	/**
	 * Drawables are unbound before removal. The page view is itself the key object, which is why
	 * isViewFromObject compares identity.
	 */
	public void destroyItem(View container, int position, Object object) {
		CommonActivity.unbindDrawables((View)object);
		((ViewPager)container).removeView((View)object);
	}
	
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
