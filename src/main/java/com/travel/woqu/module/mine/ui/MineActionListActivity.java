/*
 * Shows a paged list of actions for one of two tabs inside a parent MineActionActivity, covering
 * either the viewer's own actions or another user's. reload runs once: it reads the current tab
 * from the parent, saves it to shared preferences and starts a query. doInBackground chooses the
 * page number and calls ActionService for created or attended actions. onPostExecute flattens the
 * grouped result into the adapter's list. currentPage is shared between these two methods:
 * doInBackground moves it before the request, and onPostExecute moves it back when the request
 * fails.
 */
package com.travel.woqu.module.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.mine.ui.bean.MineActionItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespMineAction;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.Random;

public class MineActionListActivity extends BaseListActivity {
    /**
     * Used both as the shared preferences file name and as the key inside it.
     */
    public static final String CURRENT_TAB = "current_tab";
    private View rootView = null;

    private CBaseAdapter adapter = null;
    private ArrayList<ActionItem> actionItemList = null;
    private boolean isLoaded = false;
    /**
     * Stays -1 until reload reads it from the parent; with -1 neither tab branch in doInBackground
     * matches, so no request is made.
     */
    private int currentTab = -1;

    private int totalPage = -1;
    /**
     * One-based number of the page last requested; 0 before any request.
     */
    private int currentPage = 0;

    @Override
    public View initBody(Bundle savedInstanceState) {
        // The view is built only once; later calls return the cached rootView, so the back button,
        // window tag and adapter are not set up twice.
        if (rootView == null) {

            addLeftBtn(getBackBtnBg(), -1);
            // set flag
            getWindow().getDecorView().setTag(this);

            rootView = super.initBody(savedInstanceState);
            rootView.setBackgroundColor(getResources().getColor(R.color.WHITE));

            // not used for mineactivity
            setTitleLayoutVisible(false);
            // only for toptab not hide under topabLayout
            listView.setPadding(0, 32, 0, 0);
            footerView.setNoContentText(getString(R.string.home_home_actionempty));
            // actionItemList is still null here; the adapter gets real data only through
            // changeData in onPostExecute.
            adapter = new CBaseAdapter(this, actionItemList, MineActionItemView.class, listView, true);
            adapter.setScrollCallback(this);
        }
        return rootView;
    }

    @Override
    public void reload() {
        // not auto load
        if (!isLoaded) {
            // load
            isLoaded = true;
            Activity parent = getParent();
            // If the parent is not a MineActionActivity, currentTab keeps its value, which is -1
            // on first use.
            if (parent instanceof MineActionActivity) {
                MineActionActivity myActionView = (MineActionActivity) parent;
                currentTab = myActionView.getCurrentTab();
                writeMyActionPref();
            }
            query(null, false, true);
        }
    }

    @Override
    protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
        RespMineAction resp = null;
        // to do query

        if (isLoadMore) {
            currentPage++;
            if (currentPage <= 0) {
                currentPage = 1;
            }

        } else {
            currentPage = 1;
        }

        // Tabs are matched by enum ordinal. When MineActivity.ista or MineActivity.tauid is not
        // positive, the viewer's own list is fetched; otherwise the list of user tauid is fetched.
        // The boolean is true for created actions and false for attended ones, and the page is
        // sent as a decimal string.
        if (currentTab == MineActionTab.INDEX_CREATE.ordinal()) {
            if (MineActivity.ista <= 0 || MineActivity.tauid <= 0) {// 看自己的活动

                resp = ActionService.getActionList("" + currentPage, getUserID(), getToken(), true);
            } else { // 看别人的活动

                resp = ActionService.getActionList("" + currentPage, getUserID(), getToken(), true, MineActivity.tauid);
            }
        } else if (currentTab == MineActionTab.INDEX_ATTEND.ordinal()) {
            if (MineActivity.ista <= 0 || MineActivity.tauid <= 0) {
                resp = ActionService.getActionList("" + currentPage, getUserID(), getToken(), false);
            } else {
                // 看别人的活动
                resp = ActionService.getActionList("" + currentPage, getUserID(), getToken(), false, MineActivity.tauid);
            }
        }
        // Null when currentTab matches neither tab, which onPostExecute treats as a failure.
        return resp;
    }

    @Override
    protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
        boolean isSuccess = false;
        ArrayList<MineActionItem> mineActionList = null;
        String tip = null;
        // Any result that is not a RespMineAction, including null, falls through as a failure with
        // the default message.
        if (result instanceof RespMineAction) {
            RespMineAction resp = (RespMineAction) result;
            if (resp.isSuccess()) {
                totalPage = resp.getTotalPage();

                isSuccess = true;
                mineActionList = resp.getActionList();
            } else {
                tip = resp.getMsg();
            }
        }
        if (isSuccess) {
            // The tab is saved again after every successful page.
            writeMyActionPref();
            // Group items are flattened and then filtered before reaching the adapter. A refresh
            // replaces the list, and load-more appends the page to it.
            ArrayList<ActionItem> pageList = (ArrayList<ActionItem>) CListUtil.filter(changeActionItemList(mineActionList));
            // If no list exists yet, for example because the first page failed, a load-more result
            // replaces the list instead of being appended.
            if (isLoadMore && actionItemList != null) {
                actionItemList.addAll(pageList);
            } else {
                actionItemList = pageList;
            }
            adapter.changeData(actionItemList);
            // An empty list shows the no-content text set on footerView.
            if (actionItemList.size() == 0) {
                refreshFooterView(true);
            }
        } else {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
        }
        // Failure rolls the page back so the next load-more retries it. For example, load-more
        // from page 2 requests page 3; if that fails, currentPage returns to 2, and the next
        // load-more asks for page 3 again.
        if (!isSuccess) {
            currentPage--;
        }
        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(this, tip);
        }
        // Returns the whole accumulated list, not just this page; after a failure, the previous
        // list is returned unchanged.
        return actionItemList;
    }

    /**
     * Flattens the grouped items into a list of ActionItems, each marked as an action item
     * and carrying its group's date as apply time.
     *
     * @param mineActionList the grouped items
     * @return the flattened list, or null if the input is null
     */
    private ArrayList<ActionItem> changeActionItemList(ArrayList<MineActionItem> mineActionList) {
        ArrayList<ActionItem> list;
        if (mineActionList != null) {
            list = new ArrayList<ActionItem>();
            for (MineActionItem mineItem : mineActionList) {
                for (ActionItem actionItem : mineItem.getActionList()) {
                    // Items are changed in place, so the objects held by the response also carry
                    // the group date afterwards.
                    actionItem.setApplyTime(mineItem.getDateTime());
                    actionItem.setActionItem(true);
                    list.add(actionItem);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Saves currentTab to preferences.
     */
    private void writeMyActionPref() {
        SharedPreferences pref = getSharedPreferences(CURRENT_TAB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(CURRENT_TAB, currentTab);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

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
            itemInfo.setTitle("美丽的希腊生托岛旅行记" + i);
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


}
