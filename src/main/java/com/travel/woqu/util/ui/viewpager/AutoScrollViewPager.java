package com.travel.woqu.util.ui.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval ms between startAutoScroll and
 * stopAutoScroll. A touch restarts the wait, so the turn never cuts into a swipe.
 */
public class AutoScrollViewPager extends ViewPager implements Handler.Callback {

	/** 到最后一页时停止 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** 到最后一页时回到第一页 */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private static final int MSG_SCROLL = 0;
	private static final int DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean isAutoScroll = false;
	/** 为true时翻页不带动画 */
	private boolean isScroll = false;
	private Handler handler = new Handler(this);

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始自动轮播
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	/**
	 * 停止自动轮播
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	/**
	 * 轮播间隔（毫秒）
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * 边界模式：SLIDE_BORDER_MODE_NONE 或 SLIDE_BORDER_MODE_CYCLE
	 */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	/**
	 * While true, page changes (such as the first jump to the middle of an endless list) happen
	 * without the sliding animation.
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, !isScroll);
	}

	private void sendScrollMessage() {
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	@Override
	public boolean handleMessage(Message msg) {
		PagerAdapter adapter = getAdapter();
		if (msg.what == MSG_SCROLL && isShown() && adapter != null && adapter.getCount() > 1) {
			int next = getCurrentItem() + 1;
			if (next < adapter.getCount()) {
				setCurrentItem(next);
			} else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
				setCurrentItem(0);
			}
		}
		if (isAutoScroll) {
			sendScrollMessage();
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isAutoScroll) {
			sendScrollMessage();
		}
		return super.dispatchTouchEvent(ev);
	}
}
