/*
 * Wraps ViewPager so that swiping can be switched off. While canScroll is false, both touch hooks
 * return false before the pager sees the event, so pages change only through code.
 */
package com.travel.woqu.util.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (tabs then change only through setCurrentItem).
 */
public class CViewPager extends ViewPager {

	private boolean canScroll = true;

	public CViewPager(Context context) {
		super(context);
	}

	public CViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否可以手势滑动
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits: while canScroll is false, super never gets the event, so no drag
		// can begin or steal touches from children.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
