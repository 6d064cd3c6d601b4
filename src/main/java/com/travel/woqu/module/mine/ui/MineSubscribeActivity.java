/*
 * Shows the signed-in user's subscribed users as a paged list and lets each row subscribe or
 * unsubscribe. Page loads go through the base list class's doInBackground/onPostExecute pair,
 * while single subscribe, cancel and recommended-user requests run as CBgProcessTask jobs routed
 * back through the IBgProcessCallback methods by request code. When the first successful page and
 * the current list are both empty, a recommended-user fetch replaces the list instead. The field
 * tempUserItem carries the row being changed from subscribeUser into the background call and its
 * result handler, and adapter.changeData redraws the list after each change.
 */
package com.travel.woqu.module.mine.ui;

import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.FootmarkItem;
import com.travel.woqu.module.category.ui.UserItem;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespSubscribeUser;
import com.travel.woqu.module.service.bean.RespUser;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.Random;

public class MineSubscribeActivity extends BaseListActivity implements IBgProcessCallback {
    private CBaseAdapter adapter = null;
    /**
     * Stays -1 until a successful page or recommendation response supplies the server's page
     * count.
     */
    private int totalPage = -1;
    /**
     * Starts at 0, so the first load-more request moves it to page 1.
     */
    private int currentPage = 0;

    private ArrayList<FootmarkItem> itemList = null;
    private ArrayList<UserItem> userItemList = null;

    private CBgProcessTask optTask = null;

    /**
     * The three codes are 1234, 1235 and 1236; each is distinct so the callback methods can tell
     * the jobs apart.
     */
    private final int REQCODE_SUBSCRIBE = 1234;
    private final int REQCODE_SUBSCRIBE_CANCEL = REQCODE_SUBSCRIBE + 1;
    private final int REQCODE_RECOMMENT_USER = REQCODE_SUBSCRIBE_CANCEL + 1;


    /**
     * Set by subscribeUser and read later by the background call and its result handler, so they
     * act on the item from the most recent subscribeUser call.
     */
    private UserItem tempUserItem;

    @Override
    public View initBody(Bundle savedInstanceState) {
        // The view tree and adapter are built only once; later calls return the cached rootView.
        if(rootView == null) {
            setTitle(R.string.home_tab_subscribe);
            addLeftBtn(getBackBtnBg(), -1);

            rootView = super.initBody(savedInstanceState);

            footerView.setNoContentText(
                    getString(R.string.home_mine_subscribeempty));

            // The adapter starts from itemList, which is still null here; rows appear once
            // onPostExecute passes userItemList to changeData.
            adapter = new CBaseAdapter(this, itemList, MineMessageItemView.class, listView, true);
            adapter.setScrollCallback(this);


            // The first query runs as a fresh load, not a load-more, so currentPage is reset to 1.
            query(null, false, true);
        }
        return rootView;
    }

    @Override
    protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
        // A load-more advances the page, with any value at or below 0 clamped to 1; a fresh load
        // always restarts at 1. For example, currentPage 3 becomes 4, while the initial 0 becomes
        // 1.
        if(isLoadMore){
            currentPage ++ ;
            if(currentPage<=0)
                currentPage = 1 ;
        }else{
            currentPage = 1;
        }

        return UserService.getMysubscribeUser(currentPage, getToken(), getUserID());
    }

    @Override
    protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
        boolean isSuccess = false;

        ArrayList<UserItem> tempList = null;
        String tip = null;
        if(result instanceof RespSubscribeUser){
            RespSubscribeUser resp = (RespSubscribeUser) result;
            if(resp.isSuccess()){
                totalPage = resp.getTotalPage();
                isSuccess = true ;
                tempList = resp.getUserList();
                // Nothing shown and nothing returned starts the recommended-user job and returns
                // null, so this method adds no rows; respRecommentSubscribeUser fills the list
                // later.
                if(CListUtil.isEmpty(userItemList) && CListUtil.isEmpty(tempList)){
                    new CBgProcessTask(this, REQCODE_RECOMMENT_USER, getString(R.string.subsctibe_user), this).execute();
                    return null;
                }
            }else{
                tip = resp.getMsg();
            }
        }
        if(isSuccess){
            footerView.hideFooter();

            userItemList = (ArrayList<UserItem>) CListUtil.filter(userItemList);
            // Everything returned by this query is marked subscribed; rows already shown keep
            // their state, so items cancelled locally stay cancelled.
            initSubscribeState((ArrayList<UserItem>) CListUtil.filter(tempList));
            // A fresh load drops earlier rows so the list holds only the new page; a load-more
            // keeps them and appends.
            if(!isLoadMore) {
                CListUtil.clear(userItemList);
            }

            if(!CListUtil.isEmpty(tempList)){
                userItemList.addAll(tempList);
                initSubscribeState(tempList);
            }

            adapter.changeData(userItemList);
        }else{
            // A failed or unexpected response without a server message falls back to the generic
            // failure text, so a toast is always shown on failure.
            if(StringUtil.isEmpty(tip)){
                tip = getString(R.string.get_data_failure);
            }
        }

        if(!StringUtil.isEmpty(tip)){
            ViewHelper.showToast(this, tip);
        }

        // Returns the whole accumulated list, not just this page.
        return userItemList;
    }

    @Override
    protected void onPreExecute() {

    }

    private void initSubscribeState(ArrayList<UserItem> userItemList){
        // Every item passed in is marked subscribed, whatever the server sent for it.
        for(UserItem item : userItemList){
            item.setSubscribe(true);
        }
    }

    private ArrayList<FootmarkItem> justForDemo(){
        ArrayList<FootmarkItem> itemList = new ArrayList<FootmarkItem>();

        Random r = new Random();
        // nextInt(30) gives 0 to 29 rows, so the list can be empty.
        int count = r.nextInt(30);
        for(int i=0;i<count;i++){
            FootmarkItem itemInfo = new FootmarkItem();
            itemInfo.setUserName("喵小姐" + i);
            itemInfo.setFaceUrl("http://i1.mopimg.cn/img/tt/2014-08/561/20140820110129454.jpg790x600.jpg");
            // nextInt() can be negative, so the post times fall both before and after the current
            // time.
            itemInfo.setPostTime(System.currentTimeMillis()+r.nextInt());
            itemInfo.setContent("旅行就是一种错误，的发源地、国内著名的左右分栏阅读模式为全世界首创。BT和YY的娱乐精神，这里已成为公众舆论的策源地和扩散平台。 大杂烩出的名人无数，像奶茶MM章泽天、“叫兽”蠢爸爸小星、赵赶驴、“美腿皇后”孔燕");
            if(i%2 == 0) {
                itemInfo.setFaceUrl("http://i1.17173.itc.cn/2011/news/2011/02/10/11_02101740_08s.jpg");
                ArrayList<String> photoList = new ArrayList<>();
                photoList.add("http://i1.mopimg.cn/img/tt/2014-08/1062/20140801104956951.jpg790x600.jpg");
                photoList.add("http://i1.17173.itc.cn/2011/news/2011/02/10/11_02101740_08s.jpg");
                photoList.add("http://image2.766.com/res/h015/h97/img201007211323180.jpg");
            }

            itemList.add(itemInfo);
        }

        return itemList ;
    }

    public void subscribeUser(UserItem item){
        tempUserItem = item;
        // The request is chosen from the row's current state: an unsubscribed row gets a subscribe
        // request, a subscribed one a cancel request.
        if(!item.isSubscribe()){
            optTask = new CBgProcessTask(this, REQCODE_SUBSCRIBE, getString(R.string.subsctibe_user), this);
        }else{
            optTask = new CBgProcessTask(this, REQCODE_SUBSCRIBE_CANCEL, getString(R.string.subsctibe_user), this);
        }

        optTask.execute();
    }


    @Override
    public Object doInBackground(int reqCode, Object... params) {
        // Routes by request code: subscribe and cancel call the same service method with true or
        // false, recommend fetches the suggested users, and any other code returns null. The
        // numeric ids are turned into strings by concatenating with an empty string.
        return reqCode == REQCODE_SUBSCRIBE ? UserService.subscribeUser(getUserID()+"",
                getToken(), tempUserItem.getUid()+"", true) :
                reqCode == REQCODE_SUBSCRIBE_CANCEL?  UserService.subscribeUser(getUserID()+"",
               getToken(), tempUserItem.getUid()+"", false) : reqCode == REQCODE_RECOMMENT_USER ?
                UserService.getsubscribeUser() : null;
    }

    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onPostExecute(int reqCode, Object result) {
        // Sends each finished job's result to the handler for its request code; unknown codes are
        // ignored.
        if(reqCode == REQCODE_SUBSCRIBE){
            respSubscribe(result);
        }else if(reqCode == REQCODE_SUBSCRIBE_CANCEL){
            respCancelSubscribe(result);
        }else if(reqCode == REQCODE_RECOMMENT_USER){
            respRecommentSubscribeUser(result);
        }
    }

    private void respRecommentSubscribeUser(Object result){

        boolean isSuccess = false;

        ArrayList<UserItem> tempList = null;
        String tip = null;
        if(result instanceof RespUser){
            RespUser resp = (RespUser) result;
            if(resp.isSuccess()){
                // On success the list is replaced, not appended to, with the recommended users,
                // and their subscribe flags are left as the server sent them.
                totalPage = resp.getTotalPage();
                isSuccess = true ;
                tempList = resp.getUserList();
            }else{
                tip = resp.getMsg();
            }
        }
        if(isSuccess){
            footerView.hideFooter();

            userItemList = (ArrayList<UserItem>) CListUtil.filter(tempList);
            adapter.changeData(userItemList);
        }else{
            if(StringUtil.isEmpty(tip)){
                tip = getString(R.string.get_data_failure);
            }
        }

        if(!StringUtil.isEmpty(tip)){
            ViewHelper.showToast(this, tip);
        }
    }

    private void respCancelSubscribe(Object result){
        boolean isSuccess = false;
        if(result instanceof RespBase){
            RespBase resp = (RespBase) result;
            if(resp.isSuccess()){
                isSuccess = true;
            }
        }

        String tip ;
        if(isSuccess){
            tip = getResources().getString(R.string.cancel_subsctibe_user_success);
            // Only the flag on tempUserItem changes; passing the same list to changeData makes the
            // adapter redraw that row.
            tempUserItem.setSubscribe(false);
            adapter.changeData(userItemList);
        }else{
            tip = getResources().getString(R.string.cancel_subsctibe_user_failure);
        }
        ViewHelper.showToastIfNotEmpty(this, tip);
    }

    private void respSubscribe(Object result){
        boolean isSuccess = false;
        if(result instanceof RespBase){
            RespBase resp = (RespBase) result;
            if(resp.isSuccess()){
                isSuccess = true;
            }
        }

        String tip ;
        if(isSuccess){
            tip = getResources().getString(R.string.subsctibe_user_success);
            // Mirrors respCancelSubscribe: on success the row is flagged subscribed and redrawn,
            // and a toast reports success or failure either way.
            tempUserItem.setSubscribe(true);
            adapter.changeData(userItemList);
        }else{
            tip = getResources().getString(R.string.subsctibe_user_failure);
        }
        ViewHelper.showToastIfNotEmpty(this, tip);
    }

    @Override
    public void onRespCancel(int reqCode) {

    }
}
