/*
 * Shows a paged list of footmarks for one action and lets a signed-in user add one. initBody
 * builds the screen once, reads the action ID and starts the first load. doInBackground picks the
 * page and asks ActionService for it, and onPostExecute merges the reply into itemList and hands
 * it to the adapter. currentPage is shared by those two steps: load-more raises it before the
 * request, success overwrites it with the server's page, and failure lowers it again. Adding goes
 * through toCreateFootMark, which detours through login when there is no user, and both results
 * come back in onActivityResult.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.FootmarkImgInfo;
import com.travel.woqu.module.action.bean.FootmarkItem;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespFootmarkList;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * Lists the footmarks of one action, whose ID arrives under KEY_ACTIONID. currentPage is the last
 * page shown, 0 before any.
 */
public class FootmarkActivity extends BaseListActivity {
	/**
	 * The value is an int; when it is missing, actionID stays -1.
	 */
	public static final String KEY_ACTIONID = "KEY_ACTIONID";

	private CBaseAdapter adapter = null;
	/**
	 * Starts null and is passed through CListUtil.filter before each change, because no load may
	 * have succeeded yet.
	 */
	private ArrayList<FootmarkItem> itemList = null; // for footmark
	private int currentPage = 0;
	/**
	 * -1 means no ID was given: initBody then shows a parameter-error tip and never loads.
	 */
	private int actionID = -1;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The rootView guard makes the setup below run only once, even if initBody is called
		// again.
		if (rootView == null) {

			setTitle(R.string.actiondetail_footmark);
			this.addLeftBtn(getBackBtnBg(), R.string.home_back);
			this.addRightBtn(getAddBtnBg(), -1);

			// footerView and listView are used only after this call.
			rootView = super.initBody(savedInstanceState);
			footerView.setNoContentText(getString(R.string.home_home_actionempty));

			// itemList is still null here; the adapter gets its data later through changeData.
			adapter = new CBaseAdapter(this, itemList, FootmarkItemView.class,listView,true);
			adapter.setScrollCallback(this);

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				actionID = bundle.getInt(KEY_ACTIONID, -1);
			}

			if (actionID == -1) {
				ViewHelper.showParamErrorTip(this);
			} else {
				// The first load, made only when a real action ID arrived.
				query(null, false, true);
			}
		}

		return rootView;
	}

	@Override
	public void onClickRightBtn() {
		toCreateFootMark(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQCODE_ADD_FOOTMARK is the request code toCreateFootMark passes to jumpForResult. The new
		// item is put at the top and the list scrolls to it, with no reload.
		if (requestCode == AddFootmarkActivity.REQCODE_ADD_FOOTMARK) {
			if (data != null) {
				Serializable obj = data.getSerializableExtra("KEY_ITEM");
				if (obj instanceof FootmarkItem) {
					// The list may still be null when no page has loaded, so it is passed through
					// filter before the insert.
					itemList = (ArrayList<FootmarkItem>) CListUtil.filter(itemList);
					itemList.add(0, (FootmarkItem) obj);
					adapter.changeData(itemList);

					listView.setSelection(0);
					refreshFooterView(false);
				}
			}
		} else if (requestCode == LoginActivity.REQCODE_FOR_LOGIN) {
			// Back from login, this retries with needLogin false, so a user who is still not
			// signed in is not sent to login again in a loop.
			toCreateFootMark(false);
		}
	}

	/**
	 * needLogin true sends a user who is not signed in to the login page; false does nothing for
	 * them.
	 */
	private void toCreateFootMark(boolean needLogin) {
		if (getUserInfo() != null) {
			Intent intent = new Intent(this, AddFootmarkActivity.class);
			// The same key string as KEY_ACTIONID.
			intent.putExtra("KEY_ACTIONID", actionID);
			JumpHelper.jumpForResult(this, intent, AddFootmarkActivity.REQCODE_ADD_FOOTMARK, false);
		} else if (needLogin) {
			ToPageHelper.toLoginPage(this, LoginActivity.REQCODE_FOR_LOGIN);
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
		// A refresh always asks page 1 and leaves the counter to its success, and load-more moves
		// on one page. The floor keeps the page at least 1.
		int page = 1;
		if (isLoadMore) {
			currentPage++;
			page = currentPage;
		}

		if (page < 1) {
			page = 1;
		}
		return ActionService.getFootmarkList(actionID, page);
	}

	@Override
	protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
		boolean isSuccess = false;
		ArrayList<FootmarkItem> tempList = null;
		String tip = null;

		// Any other result, null included, counts as a failure and gets the generic tip.
		if (result instanceof RespFootmarkList) {
			RespFootmarkList resp = (RespFootmarkList) result;
			if (resp.isSuccess()) {
				isSuccess = true;
				// The server's page replaces the local counter, so after a refresh it becomes
				// whatever page the server reports, such as 1.
				currentPage = resp.getCurrentPage();
				tempList = resp.getFootMarkList();
			} else {
				tip = resp.getMsg();
			}
		}

		if (isSuccess) {
			itemList = (ArrayList<FootmarkItem>) CListUtil.filter(itemList);
			if (!isLoadMore) {
				// A refresh replaces the whole list, and load-more appends to it.
				itemList.clear();
			}

			if (!CListUtil.isEmpty(tempList)) {
				itemList.addAll(tempList);
			}

			adapter.changeData(itemList);
		} else if (StringUtil.isEmpty(tip)) {
			tip = getString(R.string.get_data_failure);
		}

		// This undoes the increment from a load-more. For example, if page 3 fails, currentPage
		// drops back to 2, so the next load-more asks for page 3 again.
		if (!isSuccess && isLoadMore) {
			currentPage--;
		}

		if (!StringUtil.isEmpty(tip)) {
			ViewHelper.showToast(this, tip);
		}

		// Its items have already been copied into itemList, so emptying the response's list leaves
		// the shown data unchanged.
		if (tempList != null) {
			tempList.clear();
		}
		return itemList;
	}

	/**
	 * Builds a random number of sample items, from 0 to 29; each item at an even index gets a
	 * second face URL and a list of three photos.
	 */
	private ArrayList<FootmarkItem> justForDemo() {
		ArrayList<FootmarkItem> itemList = new ArrayList<FootmarkItem>();

		int count = new Random().nextInt(30);

		for (int i = 0; i < count; i++) {

			FootmarkItem itemInfo = new FootmarkItem();
			itemInfo.setUserName("喵小姐" + i);
			itemInfo.setFaceUrl("http://i1.mopimg.cn/img/tt/2014-08/561/20140820110129454.jpg790x600.jpg");
			itemInfo.setPostTime(System.currentTimeMillis() + new Random().nextInt());
			itemInfo.setContent("旅行就是一种错误，的发源地、国内著名的左右分栏阅读模式为全世界首创。BT和YY的娱乐精神，这里已成为公众舆论的策源地和扩散平台。 大杂烩出的名人无数，像奶茶MM章泽天、“叫兽”蠢爸爸小星、赵赶驴、“美腿皇后”孔燕");

			if (i % 2 == 0) {
				itemInfo.setFaceUrl("http://i1.17173.itc.cn/2011/news/2011/02/10/11_02101740_08s.jpg");
				ArrayList<FootmarkImgInfo> photoList = new ArrayList<FootmarkImgInfo>();

				FootmarkImgInfo imgInfo = new FootmarkImgInfo();
				String url = "http://i1.mopimg.cn/img/tt/2014-08/1062/20140801104956951.jpg790x600.jpg";
				imgInfo.setThumbUrl(url);
				imgInfo.setUrl(url);
				photoList.add(imgInfo);

				FootmarkImgInfo imgInfo1 = new FootmarkImgInfo();
				url = "http://i1.17173.itc.cn/2011/news/2011/02/10/11_02101740_08s.jpg";
				imgInfo1.setThumbUrl(url);
				imgInfo1.setUrl(url);
				photoList.add(imgInfo1);

				FootmarkImgInfo imgInfo2 = new FootmarkImgInfo();
				url = "http://image2.766.com/res/h015/h97/img201007211323180.jpg";
				imgInfo2.setThumbUrl(url);
				imgInfo2.setUrl(url);
				photoList.add(imgInfo2);

				itemInfo.setPhotoList(photoList);
			}

			itemList.add(itemInfo);
		}

		return itemList;
	}
}
