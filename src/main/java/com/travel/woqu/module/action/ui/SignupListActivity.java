/*
 * Lists the people signed up for an action, page by page. initBody sets up an adapter over
 * itemList and starts the first query once the intent carries an action id. The list base class
 * then calls doInBackground for the page to load and onPostExecute with the reply. A refresh
 * restarts at page 1 and replaces the rows; a load more asks for the next page and appends its
 * rows.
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

/**
 * 报名列表（活动的参与者）
 */
public class SignupListActivity extends BaseListActivity {
    /** 适配器 */
    private CBaseAdapter adapter = null;
    /** 报名列表 */
    private ArrayList<SignupManageItem> itemList = new ArrayList<SignupManageItem>();
    /** 当前页 */
    private int currentPage;
    /** 活动ID */
    private int actionID = -1;

    @Override
    public View initBody(Bundle savedInstanceState) {
        if (rootView == null) {
            setTitle(R.string.signup_members_title);
            addLeftBtn(getBackBtnBg(), -1);
            rootView = super.initBody(savedInstanceState);

            footerView.setNoContentText(getString(R.string.signup_list_empty));
            adapter = new CBaseAdapter(this, itemList, SignuplistItemView.class, listView, true);
            adapter.setScrollCallback(this);

            // The extra key comes from SignupManageListActivity, so both screens are started with
            // the same extra; -1 means the extra was missing.
            actionID = getIntent().getIntExtra(SignupManageListActivity.KEY_ACTIONID, -1);
            if (actionID == -1) {
                ViewHelper.showParamErrorTip(this);
            } else {
                query(null, false, true);
            }
        }
        return rootView;
    }

    @Override
    protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
        if (isLoadMore) {
            currentPage++;
            // Keeps the requested page at 1 or above.
            if (currentPage <= 0) {
                currentPage = 1;
            }
        } else {
            currentPage = 1;
        }
        return ActionService.getSignupList(actionID, currentPage);
    }

    @Override
    protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
        boolean isSuccess = false;
        ArrayList<SignupManageItem> tempList = null;
        String tip = null;
        if (result instanceof RespManageSignupList) {
            RespManageSignupList resp = (RespManageSignupList) result;
            if (resp.isSuccess()) {
                isSuccess = true;
                tempList = resp.getSignUpList();
            } else {
                tip = resp.getMsg();
            }
        }

        if (isSuccess) {
            // A refresh clears the rows first, so old rows do not stay above the new first page.
            // An empty page leaves the list as it was.
            if (!isLoadMore) {
                itemList.clear();
            }
            if (!CListUtil.isEmpty(tempList)) {
                itemList.addAll(tempList);
            }
            adapter.changeData(itemList);
        } else {
            // A failed page is asked for again by the next load more.
            currentPage--;
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
            ViewHelper.showToast(this, tip);
        }

        // The footer shows the empty-list text whenever no rows remain, after a success or a
        // failure.
        refreshFooterView(CListUtil.isEmpty(itemList));
        return itemList;
    }

}
