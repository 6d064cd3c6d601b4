/*
 * Pull-to-refresh list screen whose header holds a paging ViewPager and circle indicator, built
 * once by initBody from a template layout. Refresh, reload and reaching the list bottom all go
 * through query, which runs at most one background Query task at a time. The task turns on the
 * refresh spinner or the load-more footer and hands the loading to the overridable doInBackground
 * and onPostExecute hooks. It then shows the empty footer if the returned list is empty, and
 * clears queryTask so the next query can start. Subclasses fill in paging data through
 * initPageInfo.
 */
package com.travel.woqu.util.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.travel.woqu.R;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.bgtask.CBgProcess;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.listview.IScrollCallback;
import com.travel.woqu.util.listview.LvFooterView;
import com.travel.woqu.util.ui.MultiSwipeRefreshLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class BaseHotActivity extends RootActivity implements SwipeRefreshLayout.OnRefreshListener,
		IScrollCallback {

	protected View rootView = null;
	protected ListView listView = null;
	protected CirclePageIndicator indicator;
	protected ViewPager viewPager;
	protected CBgProcessTask queryTask = null;
	protected LvFooterView footerView = null;
	private View header;
	private View topEmptyView;

	private MultiSwipeRefreshLayout swipeLayout;



	public View initBody(Bundle savedInstanceState) {
		// The view tree is inflated only on the first call; later calls return the same root.
		if (this.rootView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			this.rootView = inflater.inflate(R.layout.hot_list_template, null);

			this.swipeLayout = (MultiSwipeRefreshLayout) this.rootView
					.findViewById(R.id.swipe_container);
			this.swipeLayout.setOnRefreshListener(this);
			this.swipeLayout.setColorSchemeColors(
					getResources().getColor(R.color.holo_blue_bright),
					getResources().getColor(R.color.holo_green_light),
					getResources().getColor(R.color.holo_orange_light),
					getResources().getColor(R.color.holo_red_light));

			this.listView = (ListView) this.rootView.findViewById(R.id.list);
			// Inflated against the list but not attached, so it gets list layout params before
			// addHeaderView adds it.
			header = inflater.inflate(R.layout.hot_header, this.listView,false);

			viewPager = (ViewPager) header.findViewById(R.id.hot_viewpager);
			indicator = (CirclePageIndicator) header.findViewById(R.id.pager_indicator);

			viewPager.setOnTouchListener(new View.OnTouchListener() {
							 public boolean onTouch(View v, MotionEvent event) {
								int act = event.getAction();
								// Asking the ancestors not to intercept keeps the list and the
								// swipe layout from taking over drags on the pager; returning
								// false still lets the pager handle the event.
								if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_UP) {
									((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
								}
								return false;
							 }
						 });

			this.listView.addHeaderView(header);

			topEmptyView = this.rootView.findViewById(R.id.top_empty_layout);

			this.footerView = new LvFooterView(this, this.listView,
					R.drawable.ic_launcher, R.string.app_name);

			// Both the list and the empty top layout can start a pull-to-refresh.
			this.swipeLayout.setSwipeableChildren(R.id.list, R.id.top_empty_layout);
		}
		return this.rootView;
	}

	@Override
	public void onRefresh() {
		// A pull reloads from the start: not load-more, not clear-all, and no loading message.
		query(null, false, false);
	}

	@Override
	public void reload() {
		query(null, false, false);
	}

	protected void showTopView() {
		// Valid only after initBody; topEmptyView is null before it runs.
		topEmptyView.setVisibility(View.VISIBLE);
	}
	protected void hideTopView() {
		topEmptyView.setVisibility(View.GONE);
	}

	final public void query(String loadingMsg, boolean isLoadMore,
			boolean isClearAll) {
		// A call made while a task is running is dropped, not queued; queryTask is reset in
		// onRespCancel and onPostExecute.
		if (queryTask == null) {
			PageParam pp = new PageParam();
			pp.setClearAll(isClearAll);
			pp.setLoadMore(isLoadMore);
			// Subclasses set fields such as lasttime on pp in place; the returned value is not
			// used.
			initPageInfo(pp);

			queryTask = new CNetProcessTask(this, loadingMsg, new Query(pp
					.getLasttime(), pp.isLoadMore(), pp.isClearAll()));
			queryTask.execute();
		}
	}

	public PageParam initPageInfo(PageParam p) {
		return p;
	}

	@Override
	public void scroll2Top(ListView listView, int firstVisibleItem) {
	}

	public void scroll2Bottom(ListView listView) {
		// Runs at the list bottom and asks for the next page as load-more; it is ignored while a
		// query is running.
		query(null, true, false);
	}

	class Query extends CBgProcess {

		private String lastTime = null;
		private boolean isLoadMore = false;
		private boolean isClearAll = false;

		public Query(String lastTime, boolean isLoadMore, boolean isClearAll) {
			this.lastTime = lastTime;
			this.isLoadMore = isLoadMore;
			this.isClearAll = isClearAll;
		}

		@Override
		public void onPreExecute(int reqCode) {
			// A full refresh shows the swipe spinner and hides the footer; a load-more shows the
			// footer's loading view instead.
			if (!this.isLoadMore) {
				swipeLayout.setRefreshing(true);
				footerView.hideFooterView();
			} else {
				footerView.showLoadMoreView();
			}

			BaseHotActivity.this.onPreExecute();
		}

		@Override
		public Object doInBackground(int reqCode, Object... params) {
			return BaseHotActivity.this.doInBackground(reqCode, this.lastTime,
					this.isLoadMore);
		}

		@Override
		public void onProgressUpdate(int reqCode, Object... values) {
			BaseHotActivity.this.onProgressUpdate(reqCode, values);
		}

		@Override
		public void onRespCancel(int reqCode) {
			swipeLayout.setRefreshing(false);
			footerView.hideFooterView();
			BaseHotActivity.this.queryTask = null;
		}

		@Override
		public void onPostExecute(int reqCode, Object result) {
			ArrayList dataList = BaseHotActivity.this.onPostExecute(reqCode, result,
					this.isLoadMore, this.isClearAll);
			// Emptiness is judged on the filtered list that the subclass hook returns.
			dataList = (ArrayList) CListUtil.filter(dataList);

			if (dataList.size() == 0) {
				footerView.showEmptyView();
			} else {
				footerView.hideFooterView();
			}

			swipeLayout.setRefreshing(false);
			// Clearing the task last lets the next query start.
			BaseHotActivity.this.queryTask = null;
		}
	}

	public class PageParam {
		private boolean isLoadMore = false;
		private boolean isClearAll = false;
		private String lasttime = null;

		public boolean isLoadMore() {
			return isLoadMore;
		}

		public void setLoadMore(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		public boolean isClearAll() {
			return isClearAll;
		}

		public void setClearAll(boolean isClearAll) {
			this.isClearAll = isClearAll;
		}

		public String getLasttime() {
			return lasttime;
		}

		public void setLasttime(String lasttime) {
			this.lasttime = lasttime;
		}

	}

	protected Object doInBackground(int reqCode, String lastTime,
			boolean isLoadMore) {
		// The default loads nothing; subclasses return the raw result, which is later passed to
		// onPostExecute.
		return null;
	}

	protected ArrayList onPostExecute(int reqCode, Object result,
			boolean isLoadMore, boolean isClearAll) {
		// Subclasses return the list now shown; its emptiness after filtering decides the footer.
		return null;
	}

	protected void onPreExecute() {
	}

	public void onProgressUpdate(int reqCode, Object... values) {

	}

	public void dispose() {
	}

	/**
	 * 返回键: hosted in a BaseActivity parent, back is handled by the parent.
	 */
	@Override
	public void back() {
		if (this.getParent() instanceof BaseActivity) {
			((BaseActivity) this.getParent()).back();
		} else {
			super.back();
		}
	}

	/**
	 * 设置 refreshFooterView
	 * 
	 * @param isVisible 是否显示空视图
	 */
	public void refreshFooterView(boolean isVisible) {
		// Showing the empty footer also hides the top empty view.
		if (isVisible) {
			footerView.showEmptyView();
			hideTopView();
		} else {
			footerView.hideFooterView();
		}

	}

}
