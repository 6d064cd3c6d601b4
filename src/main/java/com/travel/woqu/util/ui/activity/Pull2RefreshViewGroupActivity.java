package com.travel.woqu.util.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.travel.woqu.R;
import com.travel.woqu.util.ui.MultiSwipeRefreshLayout;

/**
 * A screen whose whole body can be pulled to refresh. Subclasses call super.initBody first, then
 * build their view, hand it over through getContentView and refresh in onRefresh.
 */
public abstract class Pull2RefreshViewGroupActivity extends RootActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	protected MultiSwipeRefreshLayout swipeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass builds its content after super.initBody returned, so it is put into the
		// refresh layout only once initBody is done.
		View contentView = getContentView();
		if (contentView != null) {
			swipeLayout.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		if (swipeLayout == null) {
			swipeLayout = new MultiSwipeRefreshLayout(this);
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setColorSchemeColors(
					getResources().getColor(R.color.holo_blue_bright),
					getResources().getColor(R.color.holo_green_light),
					getResources().getColor(R.color.holo_orange_light),
					getResources().getColor(R.color.holo_red_light));
		}
		return swipeLayout;
	}

	/**
	 * 可下拉刷新的内容视图
	 */
	public abstract View getContentView();
}
