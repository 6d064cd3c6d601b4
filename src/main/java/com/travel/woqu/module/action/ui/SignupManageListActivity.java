/*
 * Shows the people who signed up for one action, read from the KEY_ACTIONID extra, in two tabs:
 * signups already approved and signups waiting for the manager's decision. Both tabs draw from one
 * shared list and one adapter, and the right button switches tabs, rebinds the adapter and starts
 * a fresh query. doInBackground picks the status and page for the current tab and calls
 * ActionService. onPostExecute replaces or extends the list and writes the page the server reports
 * into that tab's counter. Each tab keeps its own page counter, so paging on one tab does not move
 * the other.
 */
package com.travel.woqu.module.action.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.SignupManageItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespManageSignupList;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * 报名管理列表
 */
public class SignupManageListActivity extends BaseListActivity {
    /** 适配器 */
    private CBaseAdapter adapter = null;
    /** 报名列表 */
    private ArrayList<SignupManageItem> passedItemList = new ArrayList<SignupManageItem>();
    /** 已通过列表当前页 */
    private int passedCurrentPage;
    /** 需要我处理页 */
    private int approveCurrentpage;
    /** 当前Tab */
    private int currentTab = TAB_PASSED;
    /** 活动ID */
    private int actionID = -1;
    /** actionID Key */
    public static final String KEY_ACTIONID = "KEY_ACTIONID";
    /** 报名通过 */
    public static final int STATUS_APPROVED = 1;
    /** 需要我审核 */
    public static final int STATUS_NEED_DEAL = 0;
    /** Tab1 */
    public static final int TAB_PASSED = 23;
    /** Tab2 */
    public static final int TAB_APPROVING = 89;

    @Override
    public View initBody(Bundle savedInstanceState) {
        // Setup runs only while rootView is still null, so a second call returns the built view
        // without adding buttons or querying again.
        if (rootView == null) {
            setTitle(R.string.signup_list_title);
            addLeftBtn(getBackBtnBg(), -1);
            // The right button starts out naming the waiting tab, because currentTab starts as
            // TAB_PASSED.
            addRightBtn(-1, R.string.signup_status_ARRPOVEING);
            rootView = super.initBody(savedInstanceState);

            // footerView and listView are read only after super.initBody has run.
            footerView.setNoContentText(getString(R.string.signup_list_empty));
            // The adapter holds passedItemList, the single list that both tabs fill.
            adapter = new CBaseAdapter(this, passedItemList, SignupManageItemView.class, listView,true);
            adapter.setScrollCallback(this);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing extra leaves actionID at -1.
                actionID = bundle.getInt(KEY_ACTIONID, -1);
            }

            // With no action id nothing is requested; only the parameter error tip is shown.
            if (actionID == -1) {
                ViewHelper.showParamErrorTip(this);
            } else {
                // The first load is a refresh, not a load more, so page 1 of the approved tab is
                // requested.
                query(null, false, true);
            }

        }

        return rootView;
    }

    /**
     * 切换Tab
     */
    public void changeTab(int tab, boolean needQuery) {
        currentTab = tab;
        // The adapter is rebound to the same shared list, so it keeps showing the old tab's rows
        // until the query replaces them; with needQuery false they stay.
        adapter.changeData(getCurrentTabList());
        if (needQuery) {
            query(null, false, true);
        }
    }

    /**
     * 右侧按钮在已通过和待审核两个Tab间切换，按钮显示另一个Tab
     */
    @Override
    public void onClickRightBtn() {
        changeTab(isPassedList() ? TAB_APPROVING : TAB_PASSED, true);
        addRightBtn(-1, isPassedList() ? R.string.signup_status_ARRPOVEING : R.string.signup_status_success);
    }

    /**
     * 刷新底部
     */
    public void refreshFooterView() {
        // The footer's empty state follows the shared list, whichever tab is shown; the no-content
        // text comes from initBody.
        boolean isEmpty = CListUtil.isEmpty(passedItemList);
        refreshFooterView(isEmpty);
    }

    /**
     * 是否审核通过
     */
    public boolean isPassedList() {
        return currentTab == TAB_PASSED;
    }

    /**
     * 获取当前Tab数据列表（所有Tab共用同一个列表）
     */
    private ArrayList<SignupManageItem> getCurrentTabList() {
        return passedItemList;
    }

    @Override
    protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
        // Status 1 asks for approved signups and 0 for those waiting on the manager; the page
        // starts from the tab's own counter.
        int status = STATUS_APPROVED;
        int page = passedCurrentPage;
        if (currentTab == TAB_APPROVING) {
            status = STATUS_NEED_DEAL;
            page = approveCurrentpage;
        }

        // A refresh always asks for page 1 and leaves the counter alone; onPostExecute later sets
        // the counter from the response.
        if (!isLoadMore) {
            page = 1;
        } else {
            // Load more steps the counter now and asks for the old counter plus one:
            // passedCurrentPage 3 becomes 4 and page 4 is requested, and if the call fails
            // onPostExecute steps it back to 3.
            if (currentTab == TAB_APPROVING) {
                approveCurrentpage++;
            } else {
                passedCurrentPage++;
            }

            page++;
        }

        // Counters start at 0 and drop back on a failed load more, so this keeps the requested
        // page from going below 1.
        if (page < 1) {
            page = 1;
        }

        return ActionService.getSignupListByManager(actionID, page, status);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
        // Both tabs get the shared list here.
        ArrayList<SignupManageItem> currentItemList = getCurrentTabList();

        boolean isSuccess = false;
        ArrayList<SignupManageItem> tempList = null;
        String tip = null;
        // Any result that is not a RespManageSignupList counts as a failure with no server
        // message.
        if (result instanceof RespManageSignupList) {
            RespManageSignupList resp = (RespManageSignupList) result;
            if (resp.isSuccess()) {
                isSuccess = true;
                // The page number the server reports overwrites the counter of whichever tab is
                // current when the result arrives.
                int currentPage = resp.getCurrentPage();
                if (currentTab == TAB_APPROVING) {
                    approveCurrentpage = currentPage;
                } else {
                    passedCurrentPage = currentPage;
                }
                tempList = resp.getSignUpList();
            } else {
                tip = resp.getMsg();
            }
        }

        if (isSuccess) {
            currentItemList = (ArrayList) CListUtil.filter(currentItemList);

            // A refresh drops the old rows first; load more appends after them.
            if (!isLoadMore) {
                currentItemList.clear();
            }

            if (!CListUtil.isEmpty(tempList)) {
                currentItemList.addAll(tempList);
            }

            adapter.changeData(currentItemList);
        } else {
            // A failure without a message from the server falls back to the generic failure text.
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
        }

        // A failed load more lowers the current tab's counter by one, undoing the step taken in
        // doInBackground; a failed refresh leaves it at the loaded page.
        if (!isSuccess && isLoadMore) {
            if (currentTab == TAB_APPROVING) {
                approveCurrentpage--;
            } else {
                passedCurrentPage--;
            }
        }

        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(this, tip);
        }

        // The response list is emptied after its items were copied into currentItemList.
        if (tempList != null) {
            tempList.clear();
        }

        refreshFooterView();
        // The returned list is the one now bound to the adapter.
        return currentItemList;
    }

    /** 测试数据 */
    private ArrayList<SignupManageItem> justForDemo() {
        ArrayList<SignupManageItem> itemList = new ArrayList<SignupManageItem>();
        int count = new Random().nextInt(30);
        for (int i = 0; i < count; i++) {
            SignupManageItem itemInfo = new SignupManageItem();
            itemInfo.setUserName("喵小姐" + i);
            itemInfo.setFaceUrl("http://i1.mopimg.cn/img/tt/2014-09/1152/20140906185320293.jpg790x600.jpg");
            itemInfo.setStatus(new Random().nextInt(2));
            if (i%2==0) {
                itemInfo.setFaceUrl("http://www.hongfen.org/uploads/100829/1_100829155651_1.jpg");
            }

            itemList.add(itemInfo);
        }

        return itemList;
    }

}
