/*
 * Paged list of the users the current user subscribes to, with a subscribe or cancel button per
 * row. Page loads go through the three-argument doInBackground and four-argument onPostExecute,
 * while single actions (subscribe, cancel, fetching recommended users) run as CBgProcessTask jobs
 * whose request code picks a branch in the two-argument callbacks. userItemList is the data behind
 * the adapter, and tempUserItem carries the acted-on row from subscribeUser to its response
 * handler.
 */
package com.travel.woqu.module.subscribe.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.UserItem;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespSubscribeUser;
import com.travel.woqu.module.service.bean.RespUser;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;

public class SubscribeActivity extends BaseListActivity implements IBgProcessCallback {
	private View rootView = null;
	private boolean isLoaded = false;

	private int currentTab = -1;
	private int totalPage = -1;
	/**
	 * Last requested page, counted from 1; decremented again when a page load fails so the next
	 * load-more asks for it again.
	 */
	private int currentPage = 0;
	private CBaseAdapter adapter = null;
	private ArrayList<UserItem> userItemList = null;
	private UserItem tempUserItem;
	private CBgProcessTask optTask = null;
	private final int REQCODE_SUBSCRIBE = 1234;
	private final int REQCODE_SUBSCRIBE_CANCEL = 1235;
	private final int REQCODE_RECOMMENT_USER = 1236;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// Builds the body once and returns the cached view afterwards; the adapter starts on
		// userItemList, which is null until a load replaces it through changeData.
		if (rootView == null) {
			this.getWindow().getDecorView().setTag(this);
			rootView = super.initBody(savedInstanceState);
			setTitle(R.string.home_tab_subscribe);
			footerView.setNoContentText(getString(R.string.recomment_user_empty));
			adapter = new CBaseAdapter(this, userItemList, SubscribeUserItemView.class, listView, true);
			adapter.setScrollCallback(this);
		}
		return rootView;
	}
	
	@Override
	public void reload() {
		super.reload();
		if (!isLoaded) {
			isLoaded = true;
			query(null,false,true);
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
		// Example: after page 2, load more asks for page 3; a refresh always restarts at 1, and a
		// counter at 0 or below is raised to 1.
		if (isLoadMore) {
			currentPage++;
			if (currentPage <= 0) {
				currentPage = 1;
			}
		} else {
			currentPage = 1;
		}
		return UserService.getMysubscribeUser(currentPage, getToken(), getUserID());
	}

	@Override
	protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
		boolean isSuccess = false;
		ArrayList<UserItem> tempList = null;
		String tip = null;
		if (result instanceof RespSubscribeUser) {
			RespSubscribeUser resp = (RespSubscribeUser) result;
			if (resp.isSuccess()) {
				totalPage = resp.getTotalPage();
				isSuccess = true;
				tempList = resp.getUserList();
				// No subscriptions at all: show recommended users instead
				if (CListUtil.isEmpty(userItemList) && CListUtil.isEmpty(tempList)) {
					getRecommentSubscribeUser();
					return null;
				}
			} else {
				tip = resp.getMsg();
			}
		}
		// The list is cleared only after filtering, so a refresh replaces the rows while load more
		// appends the page to them.
		if (isSuccess) {
			footerView.hideFooter();
			userItemList = (ArrayList<UserItem>)CListUtil.filter(userItemList);
			initSubscribeState((ArrayList<UserItem>)CListUtil.filter(tempList));
			if (!isLoadMore) {
				CListUtil.clear(userItemList);
			}
			if (!CListUtil.isEmpty(tempList)) {
				userItemList.addAll(tempList);
				// Every item of this page comes from the subscription list, so it is marked
				// subscribed; rows already shown (recommended or cancelled ones) keep their state.
				initSubscribeState(tempList);
			}
			adapter.changeData(userItemList);
		} else {
			if (StringUtil.isEmpty(tip)) {
				tip = getString(R.string.get_data_failure);
			}
		}
		// Undoing the increment from doInBackground keeps the page counter at the last page that
		// loaded.
		if (!isSuccess) {
			currentPage--;
		}
		// The page items were already copied into userItemList by addAll, so emptying tempList
		// leaves the shown rows alone.
		if (tempList != null) {
			tempList.clear();
		}
		if (!StringUtil.isEmpty(tip)) {
			ViewHelper.showToast(this, tip);
		}

		return null;
	}

	/**
	 * Sets the subscribe flag on every item; the list must not be null.
	 */
	private void initSubscribeState(ArrayList<UserItem> userItemList) {
		for (UserItem item:userItemList) {
			item.setSubscribe(true);
		}
	}

	/**
	 * Starts a CBgProcessTask under REQCODE_RECOMMENT_USER, whose result is handled by
	 * respRecommentSubscribeUser.
	 */
	private void getRecommentSubscribeUser() {
		optTask = new CBgProcessTask(this, REQCODE_RECOMMENT_USER, getString(R.string.subsctibe_user), this);
		optTask.execute();
	}

	/**
	 * Entry point for row buttons: the item's current flag decides between subscribing and
	 * cancelling. The item is kept in tempUserItem because the background call and the response
	 * handlers read it from there.
	 */
	public void subscribeUser(UserItem item) {
		this.tempUserItem = item;
		if (!item.isSubscribe()) {
			optTask = new CBgProcessTask(this, REQCODE_SUBSCRIBE, getString(R.string.subsctibe_user), this);
		} else {
			optTask = new CBgProcessTask(this, REQCODE_SUBSCRIBE_CANCEL, getString(R.string.subsctibe_user), this);
		}
		optTask.execute();
	}

	@Override
	public void back() {
		// When this activity is embedded in a BaseActivity parent, back navigation is handed to
		// that parent.
		if (getParent() instanceof BaseActivity) {
			((BaseActivity) getParent()).back();
		} else {
			super.back();
		}
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		// Both subscribe codes call the same service with the flag true or false, turning the IDs
		// into strings by concatenation; unknown codes yield null.
		return reqCode == REQCODE_SUBSCRIBE ? UserService.subscribeUser("" + this.getUserID(), getToken(), "" + tempUserItem.getUid(), true)
				: reqCode == REQCODE_SUBSCRIBE_CANCEL ? UserService.subscribeUser("" + this.getUserID(), getToken(), "" + tempUserItem.getUid(), false) : reqCode == REQCODE_RECOMMENT_USER ? UserService.getsubscribeUser() : null;
	}

	@Override
	public void onPreExecute(int reqCode) {

	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		if (reqCode == REQCODE_SUBSCRIBE) {
			respSubscribe(result);
		} else if (reqCode == REQCODE_SUBSCRIBE_CANCEL) {
			respCancelSubscribe(result);
		} else if (reqCode == REQCODE_RECOMMENT_USER) {
			respRecommentSubscribeUser(result);
		}
	}

	private void respRecommentSubscribeUser(Object result) {
		boolean isSuccess = false;
		ArrayList<UserItem> tempList = null;
		String tip = null;
		if (result instanceof RespUser) {
			RespUser resp = (RespUser) result;
			if (resp.isSuccess()) {
				totalPage = resp.getTotalPage();
				isSuccess = true;
				tempList = resp.getUserList();
			} else {
				tip = resp.getMsg();
			}
		}
		// Recommended users replace the whole list rather than being appended, and their subscribe
		// flag is left as received.
		if (isSuccess) {
			footerView.hideFooter();
			userItemList = (ArrayList<UserItem>)CListUtil.filter(tempList);
			adapter.changeData(userItemList);
		} else {
			if (StringUtil.isEmpty(tip)) {
				tip = getString(R.string.get_data_failure);
			}
		}
		if (!StringUtil.isEmpty(tip)) {
			ViewHelper.showToast(this, tip);
		}
	}

	private void respCancelSubscribe(Object result) {
		boolean isSuccess = false;
		if (result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			if (resp.isSuccess()) {
				isSuccess = true;
			}
		}
		String tip = "";
		// On success the row keeps its place but its flag flips to false, and changeData redraws
		// the list so the button text and background follow.
		if (isSuccess) {
			tip = getResources().getString(R.string.cancel_subsctibe_user_success);
			tempUserItem.setSubscribe(false);
			adapter.changeData(userItemList);
		} else {
			tip = getResources().getString(R.string.cancel_subsctibe_user_failure);
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}

	private void respSubscribe(Object result) {
		boolean isSuccess = false;
		if (result instanceof RespBase) {
			RespBase resp = (RespBase) result;
			if (resp.isSuccess()) {
				isSuccess = true;
			}
		}
		String tip = "";
		// Mirror of respCancelSubscribe: success sets the flag to true and redraws, and either
		// outcome shows a toast.
		if (isSuccess) {
			tip = getResources().getString(R.string.subsctibe_user_success);
			tempUserItem.setSubscribe(true);
			adapter.changeData(userItemList);
		} else {
			tip = getResources().getString(R.string.subsctibe_user_failure);
		}
		ViewHelper.showToastIfNotEmpty(this, tip);
	}

	@Override
	public void onRespCancel(int reqCode) {
		
	}

}
