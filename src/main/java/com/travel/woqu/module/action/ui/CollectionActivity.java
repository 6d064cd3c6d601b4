/*
 * Shows the signed-in user's collected actions as a paged list. reload fetches the first page only
 * on its first call. The list base class then drives doInBackground and onPostExecute with an
 * isLoadMore flag. A refresh requests page 1 and replaces the list, while load-more requests the
 * next page and appends to it. On failure the page counter steps back and a toast is shown.
 */
package com.travel.woqu.module.action.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.CollectionItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespCollection;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;

public class CollectionActivity extends BaseListActivity  {

	private View rootView = null;
	private boolean isLoaded = false;
	private int currentTab = -1;
	private int totalPage = -1;
	private int currentPage = 0;
	private CBaseAdapter adapter = null;
	private ArrayList<CollectionItem> collectionItems = null;
	@Override
	public View initBody(Bundle bundle) {
		if(rootView == null)
		{
			getWindow().getDecorView().setTag(this);
			rootView = super.initBody(bundle);
			setTitle(R.string.home_tab_collection);
			footerView.setNoContentText(getString(R.string.collection_empty));
			listView.setDivider(getResources().getDrawable(R.drawable.main_list_divider));
			// The adapter starts on collectionItems and gets the real list through changeData
			// after each successful load.
			adapter = new CBaseAdapter(this, collectionItems, CollectionItemView.class, this.listView, true);
			adapter.setScrollCallback(this);
		}
		return rootView;
	}
	
	@Override
	public void reload() {
		super.reload();
		if(!isLoaded)
		{
			isLoaded = true;
			query(null,false,true);
		}
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	protected Object doInBackground(int reqCode, String lastTime,
			boolean isLoadMore) {
		// For example, currentPage 2 with load-more requests page 3, and a refresh always requests
		// page 1.
		if(isLoadMore)
		{
			currentPage++;
			// Keeps the requested page at 1 or above.
			if(currentPage <= 0){
				currentPage = 1;
			}
		}else{
			currentPage = 1;
		}
		return ActionService.getCollection(currentPage, this.getUserID(), this.getToken());
	}

	@Override
	protected ArrayList onPostExecute(int reqCode, Object result,
			boolean isLoadMore, boolean isClearAll) {
		boolean isSuccess = false;
		String errMsg = null;
		ArrayList<CollectionItem> listTemp = null;
		if(result instanceof RespCollection)
		{
			RespCollection resp = (RespCollection)result;
			if(resp.isSuccess())
			{
				totalPage = resp.getTotalpages();
				isSuccess = true;
				listTemp = resp.getCollectionItems();
			}else{
				errMsg = resp.getMsg();
			}
		}
		if(isSuccess)
		{
			collectionItems = (ArrayList) CListUtil.filter(collectionItems);
			if(!isLoadMore)
			{
				// A refresh empties the list before the new page is added.
				CListUtil.clear(collectionItems);
			}
			if(!CListUtil.isEmpty(listTemp)){
				collectionItems.addAll(listTemp);
			}
			adapter.changeData(collectionItems);
		}else {
			if(StringUtil.isEmpty(errMsg)){
				errMsg = getString(R.string.get_data_failure);
			}
		}
		if(!isSuccess)
		{
			// Undoing the increment makes a retry request the same page; for example, a failed
			// load of page 3 leaves currentPage at 2.
			currentPage --;
		}
		if(!StringUtil.isEmpty(errMsg))
		{
			ViewHelper.showToast(this, errMsg);
		}
		return collectionItems;
	}

	@Override
	public void back() {
		// When this screen is hosted inside another BaseActivity, back is handled by that host.
		if(getParent() instanceof BaseActivity)
		{
			((BaseActivity)getParent()).back();
		}else{
			super.back();
		}
	}
}
