/*
 * Shows a paged list of a user's fans. initBody builds the list once and starts the first query.
 * doInBackground picks the page number and fetches that page through UserService. respFans merges
 * the response into userItemList and hands it to the adapter. currentPage moves forward before
 * each request and steps back when the response is not a success, so the next load-more asks for
 * the same page again.
 */
package com.travel.woqu.module.mine.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.UserItem;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespFans;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;

public class FansActivity extends BaseListActivity {

	private int totalPage = -1;
	private int currentPage = 0;
	private boolean isLoaded = false;
	/**
	 * Taken from the "userId" intent extra when present, otherwise the logged-in user's ID.
	 */
	private int userId;
	private CBaseAdapter adapter;
	private ArrayList<UserItem> userItemList = null;
	private final static int REQCODE_FANS = 0x1080;

	@Override
	public View initBody(Bundle savedInstanceState) {
		initUserState();
		if (rootView == null) {
			setTitle(R.string.home_tab_fans);
			addLeftBtn(getBackBtnBg(), -1);
			rootView = super.initBody(savedInstanceState);
			footerView.setNoContentText(getString(R.string.home_mine_nofans));
			adapter = new CBaseAdapter(this, userItemList, FanItemView.class,
					listView, true);
			adapter.setScrollCallback(this);
			query(null,false,true);
		}
		return rootView;
	}
	
	private void initUserState(){
		String temp = getIntent().getStringExtra("userId");
		if(temp == null){
			userId = getUserID();
		}else{
			// parseInt throws NumberFormatException if the extra is not a decimal integer.
			userId = Integer.parseInt(temp);
		}
	}
	
	
	@Override
	public void reload() {
		// Guarded by isLoaded, so reload queries at most once per instance.
		if (!isLoaded) {
			isLoaded = true;
			query(null,false,true);
		}
	}

	@Override
	public Object doInBackground(int reqCode, String orderCode, boolean isLoadMore) {
		if (isLoadMore) {
			// Example: after a failed first load currentPage is 0, and load-more makes it 1. The
			// check below also lifts any negative value to page 1.
			currentPage ++;
			if (currentPage <= 0) {
				currentPage = 1;
			}
		} else {
			currentPage = 1;
		}
		return UserService.getFans(currentPage, userId);
	}


	public void onPreExecute(int reqCode) {
	}

	@Override
	public ArrayList onPostExecute(int reqCode, Object result,boolean isLoadMore, boolean isClearData) {
		return respFans(reqCode, result, isLoadMore,isClearData);
	}

	private ArrayList respFans(int reqCode, Object result, boolean isLoadMore, boolean isClearData) {
		boolean isSuccess = false;
		ArrayList<UserItem> tempList = null;
		String tip = null;
		if (result instanceof RespFans) {
			RespFans resp = (RespFans) result;
			if (resp.isSuccess()) {
				totalPage = resp.getTotalPage();
				isSuccess = true;
				tempList = resp.getFansList();
			} else {
				tip = resp.getMsg();
			}
		}
		if (isSuccess) {
			if(!tempList.isEmpty()){
				footerView.hideFooter();
			}else{
				footerView.showEmptyView();
			}
			// The result of filter replaces the field before addAll runs, so the first response
			// adds into whatever list filter returns while the field is still null.
			userItemList = (ArrayList<UserItem>)CListUtil.filter(userItemList);			
			if(!isLoadMore){
				// A fresh load drops earlier pages, while load-more appends to them.
				CListUtil.clear(userItemList);
			}
			if (!CListUtil.isEmpty(tempList)) {
				userItemList.addAll(tempList);
			}			
			adapter.changeData(userItemList);
		} else if (StringUtil.isEmpty(tip)) {
			tip = getString(R.string.get_data_failure);
		}
		if(!isSuccess){
			// Undoes the increment made in doInBackground.
			currentPage--;
		}
		if(!StringUtil.isEmpty(tip)){
			ViewHelper.showToast(this, tip);
		}
		if(tempList!=null){
			 // Clearing tempList after addAll leaves userItemList intact, because addAll copied
			 // the element references.
			 tempList.clear();
		}
		return userItemList;
		
	}

}
