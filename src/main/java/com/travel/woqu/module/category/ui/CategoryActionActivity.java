/*
 * Shows a paged list of actions for one category or one tag, named by intent extras, using the
 * BaseListActivity query cycle. initBody reads the extras, sets the title and back button, builds
 * the adapter and starts a first query. reload issues one more query the first time it runs.
 * doInBackground picks the page number and service call. onPostExecute merges the result into
 * actionItemList, returns it, and rolls the page back on failure. currentPage is shared between
 * them, so load-more continues from the last page that succeeded.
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
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.Random;

public class CategoryActionActivity extends BaseListActivity {

    /**
     * Guards initBody, so the adapter and the first query are set up only once even if initBody is
     * called again.
     */
    private View rootView = null;
    private CBaseAdapter adapter = null;
    private ArrayList<ActionItem> actionItemList = null;
    private boolean isLoaded = false;
    private int currentPage = 0;
    private CBgProcessTask optTask = null;
    private String cateid;
    private String tagid;

    @Override
    public View initBody(Bundle savedInstanceState) {
        if (rootView == null) {
            getWindow().getDecorView().setTag(this);
            rootView = super.initBody(savedInstanceState);

            cateid = getIntent().getStringExtra("cateid");
            tagid = getIntent().getStringExtra("tagid");
            setTitle(getIntent().getStringExtra("catename"));
            addLeftBtn(getBackBtnBg(), -1);

            footerView.setNoContentText(getString(R.string.home_home_actionempty));
            // actionItemList is still null here. Items reach the adapter later through changeData
            // in onPostExecute.
            adapter = new CBaseAdapter(this, actionItemList, SearchActionItemView.class, listView, true);
            adapter.setScrollCallback(this);

            query(null, false, false);
        }
        return rootView;
    }

    @Override
    public void reload() {
        // isLoaded makes this extra query happen only on the first reload.
        if (!isLoaded) {
            isLoaded = true;
            query(null, false, true);
        }
    }

    @Override
    protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
        // Load-more advances one page, and a value at or below zero restarts at page 1. For
        // example, after a failed first query rolled the counter back to 0, the next load-more
        // asks for page 1. A fresh query always starts at page 1.
        if (isLoadMore) {
            currentPage++;
            if (currentPage <= 0) {
                currentPage = 1;
            }
        } else {
            currentPage = 1;
        }
        // cateid wins over tagid. With neither extra, the result is null, and onPostExecute treats
        // it as a failure with the generic message.
        return cateid != null ? ActionService.getCategoryActionList(cateid, currentPage + "") : tagid != null ? ActionService.getTagActionList(tagid, currentPage + "") : null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
        boolean isSuccess = false;
        ArrayList<ActionItem> tempList = null;
        String tip = null;
        if (result instanceof RespGG) {
            RespGG resp = (RespGG) result;
            if (resp.isSuccess()) {
                isSuccess = true;
                tempList = resp.getActionList();
            } else {
                tip = resp.getMsg();
            }
        }

        if (isSuccess) {
            actionItemList = (ArrayList<ActionItem>) CListUtil.filter(actionItemList);
            // A fresh query replaces the list contents, while load-more appends the new page after
            // the items already shown.
            if (!isLoadMore) {
                CListUtil.clear(actionItemList);
            }
            if (!CListUtil.isEmpty(tempList)) {
                actionItemList.addAll(tempList);
            }
            adapter.changeData(actionItemList);
        } else {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
        }

        // Undoes the step taken in doInBackground so the next load-more asks for the same page
        // again. For example, if page 3 fails, currentPage goes back to 2 and the next load-more
        // requests 3.
        if (!isSuccess) {
            currentPage--;
        }

        // On failure the server message is shown, or the generic text if there is none. On success
        // tip stays null and no toast appears.
        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(this, tip);
        }
        // The items were already copied into actionItemList by addAll, so clearing tempList leaves
        // the shown list intact.
        if (tempList != null){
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
}
