package com.travel.woqu.util.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout whose pull may start from any of several children (for example the list
 * and the empty view beside it), not only from its first child.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

	private View[] swipeableChildren = null;

	public MultiSwipeRefreshLayout(Context context) {
		super(context);
	}

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置可以触发下拉刷新的子视图
	 * 
	 * @param ids
	 *            子视图ID
	 */
	public void setSwipeableChildren(int... ids) {
		swipeableChildren = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			swipeableChildren[i] = findViewById(ids[i]);
		}
	}

	/**
	 * The pull can start when a shown swipeable child is scrolled to its top.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (swipeableChildren != null && swipeableChildren.length > 0) {
			for (View view : swipeableChildren) {
				if (view != null && view.isShown() && !view.canScrollVertically(-1)) {
					return false;
				}
			}
			return true;
		}
		return super.canChildScrollUp();
	}
}
