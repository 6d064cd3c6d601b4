package com.travel.woqu.util.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A refreshable view (T) under a header that is hidden above the top. Pulling T down while it is
 * at its top shows the header; letting go once the header is fully shown starts a refresh, which
 * lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 下拉刷新（OnRefreshListener.onRefresh 的参数）
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

	/**
	 * The pull moves the view by this fraction of the finger's way.
	 */
	private static final float FRICTION = 2.0f;

	public interface OnRefreshListener {
		/**
		 * @param refreshView
		 *            刷新方式，MODE_PULL_DOWN_TO_REFRESH
		 */
		public void onRefresh(int refreshView);
	}

	protected T refreshableView = null;
	private View headerView = null;
	private int headerHeight = 0;
	private int touchSlop = 0;
	private float initialMotionY = 0;
	private boolean isBeingDragged = false;
	private boolean isRefreshing = false;
	private OnRefreshListener onRefreshListener = null;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = new ProgressBar(context);
		headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = headerView.getMeasuredHeight();
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		// The header sits above the top edge until it is pulled into sight.
		setPadding(0, -headerHeight, 0, 0);
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * 进入刷新状态
	 * 
	 * @param doScroll
	 *            是否显示刷新头
	 */
	public void setRefreshingInternal(boolean doScroll) {
		isRefreshing = true;
		if (doScroll) {
			scrollTo(0, -headerHeight);
		}
	}

	/**
	 * 刷新完成，隐藏刷新头
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = event.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - initialMotionY > touchSlop
					&& !refreshableView.canScrollVertically(-1)) {
				initialMotionY = event.getY();
				isBeingDragged = true;
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pull = Math.max(0, Math.round((event.getY() - initialMotionY) / FRICTION));
			scrollTo(0, -pull);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			if (-getScrollY() >= headerHeight) {
				setRefreshingInternal(true);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(MODE_PULL_DOWN_TO_REFRESH);
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}
}
