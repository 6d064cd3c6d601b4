/*
 * One results page of the search screen, hosted in a SearchActivity parent, that lists actions
 * using the BaseListActivity query cycle. It registers itself as the search listener on creation
 * and on every reload. A keyword from the parent then reaches search, which stores it and starts a
 * query. On the first reload it reads the parent's current tab, and doInBackground uses that tab
 * to choose between a keyword action search and a call with the user id and token. onPostExecute
 * merges pages into actionItemList, keeps the total page count, rolls the page back on failure and
 * hides the soft keyboard.
 */
package com.travel.woqu.module.category.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespGG;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.Random;

public class SearchActionActivity extends BaseListActivity implements ISearch {
    private View rootView = null;
    private CBaseAdapter adapter = null;
    private ArrayList<ActionItem> actionItemList = null;
    private boolean isLoaded = false;
    /**
     * Stays -1 until reload reads the parent's tab. While it matches no SearchActivityTab ordinal,
     * doInBackground returns null and the query fails with the generic message.
     */
    private int currentTab = -1;
    private int totalPage = -1;
    private int currentPage = 0;
    private View focus;
    private final int REQCODE_SEARCH = 1234;
    private String key = null;

    @Override
    public View initBody(Bundle savedInstanceState) {
        if (rootView == null) {
            getWindow().getDecorView().setTag(this);
            rootView = super.initBody(savedInstanceState);
            setTitleLayoutVisible(false);

            footerView.setNoContentText(getString(R.string.no_content_tip));
            adapter = new CBaseAdapter(this, actionItemList, SearchActionItemView.class, listView, true);
            adapter.setScrollCallback(this);
            SearchActivity.setSearchListener(this);
        }
        return rootView;
    }

    @Override
    public void reload() {
        // The parent's tab and focus are read only on the first reload, but the listener is
        // registered again on each one.
        if (!isLoaded) {
            isLoaded = true;
            if (getParent() instanceof SearchActivity) {
                currentTab = ((SearchActivity) getParent()).getCurrentTab();
                focus = ((SearchActivity) getParent()).getCurrentFocus();
            }
        }
        SearchActivity.setSearchListener(this);
    }

    private void hideSoftKeyboard() {
        if (getParent() instanceof SearchActivity) {
            ((SearchActivity) getParent()).hideSoftKeyboard();
        }
    }

    @Override
    protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
        // Same paging rule as elsewhere: load-more advances one page, falling back to page 1 if
        // the count is at or below zero, and a new query starts at page 1.
        if (isLoadMore) {
            currentPage++;
            if (currentPage <= 0) {
                currentPage = 1;
            }
        } else {
            currentPage = 1;
        }
        // The action tab searches by page number and key. The user tab ignores key and passes the
        // page as a string together with the user id and token.
        return currentTab == SearchActivityTab.INDEX_ACTION.ordinal() ? ActionService.getActionList(currentPage, key) : currentTab == SearchActivityTab.INDEX_USER.ordinal() ? ActionService.getActionList(currentPage + "", getUserID(), getToken(), false) : null;
    }

    @Override
    protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
        boolean isSuccess = false;
        ArrayList<ActionItem> tempList = null;
        String tip = null;
        if (result instanceof RespGG) {
            RespGG resp = (RespGG) result;
            if (resp.isSuccess()) {
                // Only successful responses update the total page count.
                totalPage = resp.getTotalPage();
                isSuccess = true;
                tempList = resp.getActionList();
            } else {
                tip = resp.getMsg();
            }
        }

        if (isSuccess) {
            actionItemList = (ArrayList<ActionItem>) CListUtil.filter(actionItemList);
            // A new search replaces the results, while load-more appends to them.
            if (!isLoadMore) {
                CListUtil.clear(actionItemList);
            }
            if (!CListUtil.isEmpty(tempList)) {
                actionItemList.addAll(tempList);
            }
            adapter.changeData(actionItemList);
            hideSoftKeyboard();
        } else {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
                hideSoftKeyboard();
            }
        }

        // Rolls back the page chosen in doInBackground, so a retry asks for the same page. For
        // example, a failed load of page 2 leaves currentPage at 1. The keyboard is hidden on
        // every failure, with or without a server message.
        if (!isSuccess) {
            currentPage--;
            hideSoftKeyboard();
        }

        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(this, tip);
        }
        if (tempList != null) {
            tempList.clear();
            tempList = null;
        }
        return actionItemList;
    }

    private ArrayList<ActionItem> justForDemo() {
        ArrayList<ActionItem> itemList = new ArrayList<ActionItem>();
        Random rand = new Random();
        int count = rand.nextInt(30);
        for (int i = 0; i < count; i++) {
            ActionItem itemInfo = new ActionItem();
            itemInfo.setHot(new Random().nextInt(23423));
            itemInfo.setCategory("IT" + i);
            itemInfo.setDistance(new Random().nextFloat() + "KM");
            itemInfo.setSignupCount(new Random().nextInt(97809));
            itemInfo.setPosition("北京" + i);
            itemInfo.setTitle("美丽的希腊生托聊岛旅行记" + i);
            if (i % 2 == 0) {
                itemInfo.setDiscription("领队代购相关门票，已成功组织相关项目，组织经验丰富");
            } else {
                itemInfo.setDiscription("领队一切安排妥当");
            }
            if (i == 0 || i == 3) {
                itemInfo.setActionItem(false);
            } else {
                itemInfo.setActionItem(true);
            }
            itemInfo.setPicUrl("http://i1.mopimg.cn/img/tt/2014-08/452/20140825222046613.jpg790x600.jpg");
            itemList.add(itemInfo);
        }
        return itemList;
    }

    @Override
    public void search(String key) {
        // The keyword is kept, so later load-more requests on the action tab page through the same
        // search.
        this.key = key;
        query(getString(R.string.searching), false, true);
    }
}
