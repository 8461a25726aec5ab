/*
 * A ViewPager that finds its pages through objects registered per position with
 * setObjectForPosition. findViewFromObject maps each object back to a child with the adapter's
 * isViewFromObject. onPageScrolled uses that lookup to fade pages under animateT.
 * setCanScroll(false) makes both touch hooks return false without calling ViewPager, so swipes are
 * ignored.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that animates its pages while they scroll (the transition effect), keeps each page's
 * view by position, and can stop reacting to swipes.
 */
public class JazzyViewPager extends ViewPager {

	/** Transition effects: Standard moves the pages only; animateT also fades them in and out. */
	public enum TransitionEffect {
		Standard, animateT
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mCanScroll = true;
	private final Map<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * Returns null when no object is registered for the position or when no current child matches
	 * it.
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		if (o == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.animateT) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				// Alpha follows the offset: at 0.25 the left page is at 0.75 and the right page at
				// 0.25. At offset 0 the right page stays fully opaque.
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset == 0 ? 1 : offset);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
