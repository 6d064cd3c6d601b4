/*
 * Searches for users and lists the results as the user tab page of the search screen. initBody
 * builds the list adapter once and registers this page as the search screen's listener, and reload
 * repeats the registration each time it runs. A query from SearchActivity arrives in search, which
 * stores the key and starts a network task. The task's background step fetches the user list. Its
 * result step replaces the adapter data, shows an empty footer when nothing matched, and shows a
 * toast on failure.
 */
package com.travel.woqu.module.category.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespUser;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;

public class SearchUserActivity extends BaseListActivity implements IBgProcessCallback, ISearch{

	private View rootView = null;
	private CBaseAdapter adapter = null;
	private ArrayList<UserItem> userItemList = null;
	private boolean isLoaded = false;
	private int currentTab = -1;
	
    private int totalPage = -1;
    private int currentPage = 0;
    
	private CBgProcessTask optTask = null;
	private final int REQCODE_SEARCH = 1234;
	private String key = null;
	
	@Override
	public View initBody(Bundle savedInstanceState) {
		
		// Setup runs once; later calls return the cached root view.
		if(rootView == null){
		
			getWindow().getDecorView().setTag(this);
			
			rootView = super.initBody(savedInstanceState);
			setTitleLayoutVisible(false);
			
			footerView.setNoContentText(getString(R.string.no_content_tip));
			// The adapter starts with userItemList, which is still null here; data arrives through
			// changeData after a search.
			adapter = new CBaseAdapter(SearchUserActivity.this, userItemList, SearchUserItemView.class, listView, true);
			adapter.setScrollCallback(SearchUserActivity.this);
			SearchActivity.setSearchListener(this);
		}
		
		return rootView;
	}
	
	@Override
	public void reload() {
		// Only the first reload records the current tab and runs the initial query. The
		// registration below runs every time, so the visible page takes over searches.
		if (!isLoaded) {
			isLoaded = true;
			if (getParent() instanceof SearchActivity) {
				currentTab = ((SearchActivity)getParent()).getCurrentTab();
			}
			
			query(null, false, true);
		}
		SearchActivity.setSearchListener(this);
	}
	
	@Override
	protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
		return null;
	}

	@Override
	protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearOldData) {
		return null;
	}

	@Override
	protected void onPreExecute() {

	}
	
	private ArrayList<UserItem> justForDemo(){
		ArrayList<UserItem> itemList = new ArrayList<UserItem>();
		return itemList;
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		// Always asks for page 0 with the key stored by search; reqCode and params are not used.
		return UserService.getUserList(0, key);
	}

	@Override
	public void onPreExecute(int reqCode) {
	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(int reqCode, Object result) {
		boolean isSuccess = false;
        ArrayList<UserItem> tempList = null;  
        String tip = null;
        
        
        // A null or non-RespUser result falls through with no tip, which becomes the generic
        // failure message below.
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

        if (isSuccess) {

            // The filtered list replaces earlier results rather than being appended to them.
            userItemList = (ArrayList<UserItem>)CListUtil.filter(tempList);

            if (CListUtil.isEmpty(userItemList)) {
                footerView.showEmptyView();
            } else {
                footerView.hideFooter();
            }
            adapter.changeData(userItemList);
        } else {
        	if (StringUtil.isEmpty(tip)) {
        		tip = getString(R.string.get_data_failure);
			}
        }
        
        // A successful response leaves tip null, so only failures show a toast.
        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(SearchUserActivity.this, tip);
        }
	}
	
	@Override
	public void onRespCancel(int reqCode) {
		
	}
	
	@Override
	public void search(String key) {
		// Stored before the task starts because the background step reads this field.
		this.key = key;
		
		// Each search creates a new task and overwrites optTask.
		optTask = new CNetProcessTask(this, REQCODE_SEARCH, getString(R.string.searching), this);
        optTask.execute();
	}
	
}
