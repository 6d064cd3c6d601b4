/*
 * Same pull-to-refresh flow on a plain list with no header. initBody inflates the template once,
 * and refresh, reload and bottom scrolling call query, which starts a background Query only when
 * none is running. Query switches on the spinner or the load-more footer, leaves loading and
 * result handling to overridable hooks, then shows the empty footer when the filtered list is
 * empty and clears queryTask.
 */
package com.travel.woqu.util.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.travel.woqu.R;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.bgtask.CBgProcess;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.listview.IScrollCallback;
import com.travel.woqu.util.listview.LvFooterView;
import com.travel.woqu.util.ui.MultiSwipeRefreshLayout;

import java.util.ArrayList;

/**
 * Results travel as raw ArrayList between the hooks and the footer logic.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BaseListActivity extends RootActivity implements
		SwipeRefreshLayout.OnRefreshListener, IScrollCallback {

	protected View rootView = null;
	protected ListView listView = null;
	protected CBgProcessTask queryTask = null;
	protected LvFooterView footerView = null;
	private View topEmptyView;
	
	private MultiSwipeRefreshLayout swipeLayout;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// Built once; later calls reuse the same root view.
		if (this.rootView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			this.rootView = inflater.inflate(R.layout.list_template, null);

			this.swipeLayout = (MultiSwipeRefreshLayout) this.rootView
					.findViewById(R.id.swipe_container);
			this.swipeLayout.setOnRefreshListener(this);
			this.swipeLayout.setColorSchemeColors(
					getResources().getColor(R.color.holo_blue_bright),
					getResources().getColor(R.color.holo_green_light),
					getResources().getColor(R.color.holo_orange_light),
					getResources().getColor(R.color.holo_red_light));

			this.listView = (ListView) this.rootView.findViewById(R.id.list);
			
			this.topEmptyView = this.rootView.findViewById(R.id.top_empty_layout);

			this.footerView = new LvFooterView(this, this.listView,
					R.drawable.ic_launcher, R.string.app_name);

			// A pull gesture on either the list or the empty top layout starts a refresh.
			this.swipeLayout.setSwipeableChildren(R.id.list, R.id.top_empty_layout);
		}
		return this.rootView;
	}

	@Override
	public void onRefresh() {
		query(null, false, false);
	}
	
	@Override
	public void reload() {
		query(null, false, false);
	}
	
	protected void showTopView() {
		topEmptyView.setVisibility(View.VISIBLE);
	}
	
	protected void hideTopView() {
		topEmptyView.setVisibility(View.GONE);
	}
	
	final public void query(String loadingMsg, boolean isLoadMore,
			boolean isClearAll) {
		// Only one query runs at a time; calls during a running task are dropped.
		if (queryTask == null) {
			PageParam pp = new PageParam();
			pp.setClearAll(isClearAll);
			pp.setLoadMore(isLoadMore);
			// The hook fills pp in place, for example with lasttime; its return value is ignored.
			initPageInfo(pp);

			queryTask = new CNetProcessTask(this, loadingMsg, new Query(
					pp.getLasttime(), pp.isLoadMore(), pp.isClearAll()));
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
		// Bottom scrolling loads the next page with isLoadMore true.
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
			// Refresh uses the spinner and hides the footer, while load-more shows the footer's
			// loading view.
			if (!this.isLoadMore) {
				swipeLayout.setRefreshing(true);
				footerView.hideFooterView();
			} else {
				footerView.showLoadMoreView();
			}
			
			BaseListActivity.this.onPreExecute();
		}

		@Override
		public Object doInBackground(int reqCode, Object... params) {
			// lastTime comes from PageParam and stays null unless initPageInfo set it.
			return BaseListActivity.this.doInBackground(reqCode,
					this.lastTime, this.isLoadMore);
		}

		@Override
		public void onProgressUpdate(int reqCode, Object... values) {
			BaseListActivity.this.onProgressUpdate(reqCode, values);
		}

		@Override
		public void onRespCancel(int reqCode) {
			swipeLayout.setRefreshing(false);
			footerView.hideFooterView();
			// Cancelling resets the loading indicators and frees the single query slot.
			BaseListActivity.this.queryTask = null;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void onPostExecute(int reqCode, Object result) {
			ArrayList dataList = BaseListActivity.this.onPostExecute(reqCode, result,
					this.isLoadMore, this.isClearAll);
			dataList = (ArrayList) CListUtil.filter(dataList);

			// An empty filtered result shows the empty footer; otherwise the footer is hidden.
			if (dataList.isEmpty()) {
				footerView.showEmptyView();
				
			} else {
				footerView.hideFooterView();
			}
			
			swipeLayout.setRefreshing(false);
			BaseListActivity.this.queryTask = null;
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
		// The default returns null; subclasses return what onPostExecute then receives as result.
		return null;
	}

	protected ArrayList onPostExecute(int reqCode, Object result,
			boolean isLoadMore, boolean isClearAll) {
		// Subclasses return the list now displayed.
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
	 * 设置  refreshFooterView
	 * @param isVisible 是否显示空视图
	 */
	public void refreshFooterView(boolean isVisible) {
		// Showing the empty view also hides the top empty layout; hiding it leaves that layout as
		// it is.
		if (isVisible) {
			footerView.showEmptyView();
			hideTopView();
		} else {
			footerView.hideFooterView();
		}
	}
	
}
