/*
 * List screen for one home tab that fetches action items page by page and shows them in
 * BrowseItemView rows. On each reload it reads the hosting HomeActivity's current tab and saves it
 * to shared preferences, where BrowseItemView reads it when a row is tapped. The first reload also
 * starts a query. doInBackground picks the service call from that tab and advances the page.
 * onPostExecute merges the response into the list, rolls the page back on failure and shows any
 * message as a toast.
 */
package com.travel.woqu.module.home.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.home.bean.HomeTab;
import com.travel.woqu.module.service.GGService;
import com.travel.woqu.module.service.bean.RespGG;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.Random;

public class BrowseActivity extends BaseListActivity {
    // ///////////////////////////////
    // UI控件
    // ///////////////////////////////
    private View rootView = null;
    
    // ///////////////////////////////
    // 适配器，数据
    // ///////////////////////////////
    private CBaseAdapter adapter = null;
    private ArrayList<ActionItem> actionItemList = null;
    
    // ///////////////////////////////
    // 状态
    // ///////////////////////////////
    private boolean isLoaded = false;
    /**
     * Holds a HomeTab ordinal; it stays -1 until reload reads it from a HomeActivity parent.
     */
    private int currentTab = -1;
    
    // ///////////////////////////////
    // 变量
    // ///////////////////////////////
    private int totalPage = -1;
    /**
     * Last page requested; doInBackground moves it forward and onPostExecute moves it back when a
     * request fails.
     */
    private int currentPage = 0;
    
    @Override
    public View initBody(Bundle savedInstanceState) {
        // The view tree and adapter are built only once; later calls return the same root.
        if (rootView == null) {
            getWindow().getDecorView().setTag(this);
            rootView = super.initBody(savedInstanceState);
            
            setTitleLayoutVisible(false);
            footerView.setNoContentText(getString(R.string.home_home_actionempty));
            
            listView.setBackgroundColor(getResources().getColor(R.color.WHITE));
            listView.setDivider(getResources().getDrawable(R.drawable.main_list_divider));
            
            adapter = new CBaseAdapter(this, actionItemList, BrowseItemView.class, listView, true);
            adapter.setScrollCallback(this);
        }
        return rootView;
    }
    
    @Override
    public void reload() {
        // Data loads only on the first reload; switching back to this tab later does not fetch
        // again.
        //记录当前切换到的标签
        if (getParent() instanceof HomeActivity) {
            // Saved on every reload, so the stored value follows the tab that was last brought
            // forward.
            currentTab = ((HomeActivity) getParent()).getCurrentTab();
            writeCurrentTab();
        }
        if (!isLoaded) {
            isLoaded = true;
            query(null, false, true);
        } 
    }
    
    /**
     * 记录当前选中的Tab
     */
    private void writeCurrentTab(){
    	SharedPreferences pref = getSharedPreferences(HotActivity.CURRENT_TAB, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putInt(HotActivity.CURRENT_TAB, currentTab);
		editor.commit();
    }
    

    @Override
    protected Object doInBackground(int requestCode, String id, boolean loadMore) {
        // Example: at page 2 a load-more asks for page 3, and a refresh always asks for page 1; a
        // page of 0 or below is raised to 1 before loading more.
        if (loadMore) {
            currentPage++;
            if (currentPage <= 0) {
                currentPage = 1;
            }
        } else {
            currentPage = 1;
        }
        float jingdu = getJingDu();
        float weidu = getWeiDu();
        // A zero longitude or latitude triggers a location request, but this query still goes out
        // with the current values.
        if (jingdu == 0 || weidu == 0) {
            requestLocation();
        }
        // The this-week tab calls getActionList with the user's id and token, the nearby tab calls
        // getNearActionList with only the page and coordinates, and any other tab value yields
        // null, which onPostExecute handles as a failed load.
        return currentTab == HomeTab.INDEX_TSWK.ordinal() ? GGService
                .getActionList(getUserID(), getToken(), currentPage + "",
                        jingdu, weidu, false) : (currentTab == HomeTab.INDEX_NEARBY
                .ordinal() ? GGService.getNearActionList(currentPage + "",
                jingdu, weidu) : null);
    }
    
    @Override
    protected ArrayList onPostExecute(int requestCode, Object result,
            boolean loadMore, boolean pagination) {
        boolean isSuccess = false;
        ArrayList<ActionItem> tempList = null;
        String tip = null;
        if (result instanceof RespGG) {
            RespGG respGG = (RespGG) result;
            if (respGG.isSuccess()) {
                totalPage = respGG.getTotalPage();
                isSuccess = true;
                tempList = respGG.getActionList();
            } else {
                tip = respGG.getMsg();
            }
        }
        // 更新数据
        if (isSuccess) {
            actionItemList = (ArrayList<ActionItem>) CListUtil
                    .filter(actionItemList);
            // On a refresh the old items are cleared before the new page is added; on load-more
            // the page is appended to what is already shown.
            if (!loadMore) {// 刷新
                CListUtil.clear(actionItemList);
            }
            if (!CListUtil.isEmpty(tempList)) {// 有数据
                actionItemList.addAll(tempList);
            }
            adapter.changeData(actionItemList);
        } else {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
        }
        // 设置页码
        if (!isSuccess) {
            // Undoes the increment made in doInBackground, so a failed load-more is retried at the
            // same page. After a failed refresh the page drops to 0, and the next load-more resets
            // it to 1.
            currentPage--;
        }
        
        // 提示
        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(this, tip);
        }
        
        // The response's own list is emptied only after addAll has copied its items into
        // actionItemList.
        if (tempList != null) {
            tempList.clear();
        }
        return actionItemList;
    }
    
    @Override
    protected void onPreExecute() {
    	
    }
    
    // 测试代码
    private ArrayList<ActionItem> justForDemo() {
        ArrayList<ActionItem> itemList = new ArrayList<ActionItem>();
        int count = new Random().nextInt(30);
        for (int i = 0; i < count; i++) {
            ActionItem itemInfo = new ActionItem();
            itemInfo.setHot(new Random().nextInt(23423));
            itemInfo.setCategory("IT" + i);
            itemInfo.setDistance(new Random().nextFloat() + "KM");
            itemInfo.setSignupCount(new Random().nextInt(97809));
            itemInfo.setPosition("北京" + i);
            itemInfo.setTitle("美丽的希腊生托聊岛旅行记" + i);
            itemInfo.setPicUrl("http://i1.mopimg.cn/img/tt/2014-08/452/20140825222046613.jpg790x600.jpg");
            itemList.add(itemInfo);
        }
        return itemList;
    }
}
