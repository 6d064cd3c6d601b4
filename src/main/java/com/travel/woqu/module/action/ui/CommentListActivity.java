/*
 * Shows the comments of one action or topic in a pull-to-refresh list, with a box for posting a
 * new comment. initBody reads the action or topic id from the intent and starts the first query.
 * Pulling down, reload and a successful post each query page 1 again, while scrolling to the
 * bottom loads the next page. Queries run through the inner Query callback, which calls the
 * protected doInBackground and onPostExecute overloads; posting uses the activity itself as the
 * callback. queryTask and pbTask stay non-null while their request runs, so at most one query and
 * one post are in flight, and currentPage is shared between the background and result steps.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.CommentsInfo;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespCommentList;
import com.travel.woqu.module.service.bean.RespTopicComment;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcess;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.listview.IScrollCallback;
import com.travel.woqu.util.listview.LvFooterView;
import com.travel.woqu.util.pull.PullToRefreshBase;
import com.travel.woqu.util.pull.PullToRefreshListView;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * @Description: 评论页面
 * 
 */
public class CommentListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener, IScrollCallback, IBgProcessCallback{

	/**
	 * Intent extra keys; initBody reads them as ints with -1 meaning absent, and actionID wins
	 * when both are given.
	 */
	public static final String KEY_ACTIONID = "KEY_ACTIONID";
	public static final String KEY_TOPICID = "KEY_TOPICID";
	
	private CBaseAdapter adapter = null;
	private ArrayList<CommentsInfo> itemList = null;
	private int demoIndex = 0;
	private int actionID = -1;
	private int topicID = -1;
    //从网络查询获取的当前页号
    private int currentPage = 0;
    //页面总数
    private int totalPage = -1;
	
	private EditText commentEdit;
	private TextView pubBtn;
	/**
	 * Upper bound on the comment length, compared with String.length(), so it counts UTF-16 units;
	 * longer text is refused before any request is made.
	 */
	private final int MAX_SIZE = 500;
    
    private View rootView = null;
    //列表
    private ListView listView = null;
    //查询任务
    private CBgProcessTask queryTask = null; 
    //发布评论任务
    private CBgProcessTask pbTask = null; 
    //列表底部
    private LvFooterView footerView = null;
    //下拉刷新/加载更多的列表
    private PullToRefreshListView pullRefreshListView = null;

	public CommentListActivity() {
		super();
	}

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The view is built once; later calls return the same rootView without re-reading the
		// intent or starting another query.
		if(null == rootView){
			setTitle(R.string.comment_list_title);
			addLeftBtn(getBackBtnBg(), -1);
			
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_comment, null);
			
			pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.template_list);
	        pullRefreshListView.setOnRefreshListener(this);
	        //实际可下拉可上拉显示的列表
	        listView = pullRefreshListView.getRefreshableView();
	        footerView = new LvFooterView(this, listView, R.drawable.ic_launcher, R.string.app_name);
			footerView.setNoContentText(getString(R.string.comment_list_empty));
			
			commentEdit = (EditText) rootView.findViewById(R.id.edit_comment);
			pubBtn = (TextView) rootView.findViewById(R.id.pub_comment_btn);
			pubBtn.setOnClickListener(this);
			
			// itemList is still null here; it is first filled in onPostExecute and handed to the
			// adapter with changeData.
			adapter = new CBaseAdapter(this, itemList, CommentsItemView.class, listView, true);
			adapter.setScrollCallback(this);
			
			Bundle bundle = getIntent().getExtras();
			if(null != bundle){
				actionID = bundle.getInt(KEY_ACTIONID, -1);
				topicID = bundle.getInt(KEY_TOPICID, -1);
			}
			
			// With neither id present there is nothing to load, so only an error tip is shown and
			// no query starts.
			if(-1 == actionID && -1 == topicID){
				ViewHelper.showParamErrorTip(this);
			}else{
				query(null, false, true);	
			}
		}
		return rootView;
	}
	
	/**
	 * Starts a page query unless one is already running; calls made while queryTask is set, such
	 * as repeated bottom-scroll events, are dropped rather than queued. isLoadMore asks for the
	 * next page and appends it, otherwise page 1 replaces the list.
	 */
	public final void query(String loadingMsg, boolean isLoadMore, boolean isClearAll) {
		if (null == queryTask) {
			PageParam pageParam = new PageParam();
			pageParam.setClearAll(isClearAll);
			pageParam.setLoadMore(isLoadMore);
			// Hook for subclasses to fill lasttime; as written it returns the parameter untouched,
			// so lasttime stays null.
			initPageInfo(pageParam);
			queryTask = new CNetProcessTask(this, loadingMsg, new Query(pageParam.getLasttime(), pageParam.isLoadMore(), pageParam.isClearAll()));
			queryTask.execute();
		}
	}


	/**
	 * 分页就加载更多的判断条件信息初始化(子类扩展的接口)
	 * @param pageParam
	 * @return
	 */
	public PageParam initPageInfo(PageParam pageParam) {
		return pageParam;
	}

	
	/**
	 * 分页查询/加载更多的查询参数
	 *
	 */
	public class PageParam{
		private boolean isLoadMore = false;
		private boolean isClearAll = false;
		private String lasttime = null;
		
		public boolean isLoadMore() {
			return isLoadMore;
		}
		public void setLoadMore(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}
		public boolean isClearAll() {
			return isClearAll;
		}
		public void setClearAll(boolean isClearAll) {
			this.isClearAll = isClearAll;
		}
		public String getLasttime() {
			return lasttime;
		}
		public void setLasttime(String lasttime) {
			this.lasttime = lasttime;
		}
	}
	
	@Override
	public void dispose() {
	}

	@Override
	public void scroll2Top(ListView listView, int totalItemCount) {
	}

	@Override
	public void scroll2Bottom(ListView listView) {
		// Reaching the list bottom appends the next page.
		query(null, true, false);
	}

	@Override
	public void onRefresh(int refreshView) {
		// Pull-down and reload both ask for page 1 and replace the list, the same as after a
		// successful post.
		query(null, false, false);
	}

	@Override
	public void reload() {
		query(null, false, false);
	}
	
	/**
	 * Opens PbCommentActivity for a result, passing the action id, when a user is logged in;
	 * otherwise it goes to the login page only if needLogin is true, and does nothing if it is
	 * false.
	 */
	private void toCreateCommentspage(boolean needLogin){
    	if(null != getUserInfo()){
    		Intent intent = new Intent(this, PbCommentActivity.class);
    		intent.putExtra("KEY_FROM", PbCommentActivity.FROM_COMMENT_LIST);
    		intent.putExtra("KEY_ACTION_ID", actionID);
    		JumpHelper.jumpForResult(this, intent, PbCommentActivity.REQCODE_PB_COMMENT, false);
    	}else{
    		if(needLogin){
    			ToPageHelper.toLoginPage(this, LoginActivity.REQCODE_FOR_LOGIN);
    		}
    	}
	}
	
	@Override
	public void onClickRightBtn() {
		toCreateCommentspage(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == pubBtn){
			publishComment();
		}
	}

	/**
	 * Requires a login, then checks the text: empty text or text longer than MAX_SIZE puts an
	 * error on the edit box and sends nothing. A second tap while pbTask is running only shows a
	 * wait tip.
	 */
	private void publishComment(){
		if(!isLogined()){
			ViewHelper.showToast(this, R.string.login_first);
		}else{
			String content = commentEdit.getText().toString();
			String temp = null;
			
			if(StringUtil.isEmpty(content)){
				temp = getString(R.string.footmark_content_empty);
			}else if(content.length() > MAX_SIZE){
				temp = getString(R.string.footmark_content_tolong);
			}
			
			if(!StringUtil.isEmpty(temp)){
				commentEdit.requestFocus();
				commentEdit.setError(temp);
			}else{
				// pbTask is cleared in both onPostExecute and onRespCancel, which frees the next
				// post.
				if(null == pbTask){
					pbTask = new CNetProcessTask(this, getString(R.string.footmark_pbing), this); 
					pbTask.execute();
				}else{
					ViewHelper.showToast(this, R.string.wait_tip);
				}
			}
		}
	}

	@Override
	public void onRespCancel(int reqCode) {
		pbTask = null;
	}

	@Override
	public Object doInBackground(int reqCode, Object... param) {
		// Posts to the action when actionID is set, else to the topic; with neither it returns
		// null, which onPostExecute reports as the generic failure. The text is read from the edit
		// box at send time.
		return -1 != actionID ? ActionService.postComment(actionID, getUserID(), StringUtil.nullToEmpty(commentEdit.getText().toString()), getToken()) :
				(-1 != topicID ? ActionService.comment(topicID, StringUtil.nullToEmpty(commentEdit.getText().toString()), getUserID(), getToken()) : null);
	}

	@Override
	public void onPreExecute(int reqCode) {
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		// Any result that is not a successful RespBase counts as a failure; the server message is
		// shown when present, otherwise a default failure string.
		boolean isSuccess = false;
		String tip = null;
		if(result instanceof RespBase){
			RespBase resp = (RespBase) result;
			if(null != resp && resp.isSuccess()){
				isSuccess = true;
			}else{
				tip = resp.getMsg();
			}
		}
		
		if(!isSuccess){
			if(StringUtil.isEmpty(tip)){
				tip = getString(R.string.comment_pb_failure);
			}
		}else{
			tip = getString(R.string.comment_pb_success);
			// After success the keyboard is hidden, the box emptied and page 1 reloaded so the new
			// comment appears; if a query is already running, query skips this reload.
			SoftInputUtil.hideSoftInput(this, commentEdit);
			commentEdit.setText("");
			
			query(null, false, false);
		}
		
		ViewHelper.showToast(this, tip);
		pbTask = null;
	}

	private CommentsInfo parseCommentsInfo(){
		CommentsInfo ci = new CommentsInfo();
		ci.setFaceUrl(getUserInfo().getFaceUrl());
		ci.setPostTime(System.currentTimeMillis());
		ci.setUserName(getUserInfo().getUserName());
		ci.setContent(StringUtil.nullToEmpty(commentEdit.getText().toString()));
		return ci;
	}
	
	@Override
	public void onProgressUpdate(int reqCode, Object... param) {
	}

	/**
	 * Shows the empty-list footer when isEmpty is true, otherwise hides the footer.
	 */
	public void refreshFooterView(boolean isEmpty) {
		if (isEmpty) {
			footerView.showEmptyView();
		} else {
			footerView.hideFooterView();
		}
	}

	
	/**
	 * Background callback for one page query. It carries the flags captured when query built it,
	 * drives the refresh header and footer, and clears queryTask when done or cancelled so the
	 * next query can start.
	 */
	class Query extends CBgProcess{
		private String lastTime = null;
		private boolean isLoadMore = false;
		private boolean isClearAll = false;
		
		public Query(String lastTime, boolean isLoadMore, boolean isClearAll) {
			super();
			this.lastTime = lastTime;
			this.isLoadMore = isLoadMore;
			this.isClearAll = isClearAll;
		}

		@Override
		public void onPreExecute(int reqCode) {
			// A refresh shows the pull header and hides the footer; a load-more shows the footer's
			// loading view instead.
			if (!isLoadMore) {
				pullRefreshListView.setRefreshingInternal(true);
				footerView.hideFooterView();
			} else {
				footerView.showLoadMoreView();
			}
			CommentListActivity.this.onPreExecute();
		}

		@Override
		public Object doInBackground(int reqCode, Object... param) {
			return CommentListActivity.this.doInBackground(reqCode, lastTime, isLoadMore);
		}

		@Override
		public void onProgressUpdate(int reqCode, Object... param) {
			CommentListActivity.this.onProgressUpdate(reqCode, param);
		}

		@Override
		public void onRespCancel(int reqCode) {
			queryTask = null;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void onPostExecute(int reqCode, Object result) {
			// The returned list is the whole itemList after merging, so the empty footer appears
			// only when no comments are held at all, not when just the new page was empty.
			ArrayList dataList = (ArrayList) CListUtil
					.filter(CommentListActivity.this.onPostExecute(reqCode, result, isLoadMore, isClearAll));
			if (dataList.size() == 0) {
				footerView.showEmptyView();
			} else {
				footerView.hideFooterView();
			}
			// onRefreshComplete runs for both refresh and load-more, ending the header spinner in
			// either case.
			pullRefreshListView.onRefreshComplete();
			queryTask = null;
		}
	}

	/**
	 * 查询子类实现的接口
	 * @param reqCode
	 * @param lastTime
	 * @param isLoadMore
	 * @return
	 */
	protected Object doInBackground(int reqCode, String lastTime, boolean isLoadMore) {
		// Runs on the background thread. Load-more raises currentPage before the request: from the
		// initial 0 it asks page 1; after page 2 it asks page 3. The clamp keeps the requested
		// page at least 1. A refresh asks page 1 and leaves the counter to its success.
		int page = 1;
		if (isLoadMore) {
			currentPage++;
			currentPage = currentPage > 0 ? currentPage : 1;
			page = currentPage;
		}
		
		// Same precedence as posting: actionID first, then topicID, and null when neither is set.
		return -1 != actionID ? ActionService.getCommentListByAction(actionID, page) :
			(-1 != topicID ? ActionService.getCommentListByTopic(topicID, page) : null);
	}
	
	@SuppressWarnings("rawtypes")
	protected ArrayList onPostExecute(int reqCode, Object result, boolean isLoadMore, boolean isClearAll) {
		// Handles both response types the same way; a successful one overwrites currentPage and
		// totalPage with the server's numbers.
		boolean isSuccess = false;
		ArrayList<CommentsInfo> tempList = null;
		String tip = null;
		if (result instanceof RespCommentList) {
			RespCommentList resp = (RespCommentList) result;
			if (resp.isSuccess()) {
				isSuccess = true;
				currentPage = resp.getCurrentPage();
				totalPage = resp.getTotalPage();
				tempList = resp.getCommentList();
			} else {
				tip = resp.getMsg();
			}
		}
		
		if (result instanceof RespTopicComment) {
			RespTopicComment resp = (RespTopicComment) result;
			if (resp.isSuccess()) {
				isSuccess = true;
				currentPage = resp.getCurrentPage();
				totalPage = resp.getTotalPage();
				tempList = resp.getCommentList();
			} else {
				tip = resp.getMsg();
			}
		}
		
		if(isSuccess){
			// Replaces itemList with CListUtil.filter's result before it is cleared or appended
			// to.
			itemList = (ArrayList<CommentsInfo>) CListUtil.filter(itemList);
			// A refresh empties the list before adding page 1, while a load-more appends;
			// isClearAll is not consulted here.
			if(!isLoadMore){
				itemList.clear();
			}
			
			if(!CListUtil.isEmpty(tempList)){
				itemList.addAll(tempList);
			}
			adapter.changeData(itemList);
		}else{
			if(StringUtil.isEmpty(tip)){
				tip = getString(R.string.get_data_failure);
			}
		}
		
		// Undoes the increment made in doInBackground, so a failed load-more retries the same
		// page: from page 2, the failed request for 3 puts the counter back to 2 and the next
		// scroll asks for 3 again. A failed refresh never changed the counter.
		if(!isSuccess && isLoadMore){
			currentPage--;
		}

		if(!StringUtil.isEmpty(tip)){
			ViewHelper.showToast(this, tip);
		}
		
		// The items have already been copied into itemList, so emptying the response list does not
		// change what the adapter shows.
		if(null != tempList){
			tempList.clear();
		}
		return itemList;
	}

	/**
	 * 查询内容开始前调用，子类可重写该方法扩展相应的功能
	 */
	protected void onPreExecute() {
	}

	
	/**
	 * Builds 0 to 29 sample comments with random times; demoIndex keeps rising across calls, so
	 * the names and the face image, chosen by demoIndex % 4, continue from the last call.
	 */
	private ArrayList<CommentsInfo> justForDemo(){
		ArrayList<CommentsInfo> itemList = new ArrayList<CommentsInfo>();
		int count = new Random().nextInt(30);
		for(int i = 0; i < count; i++){
			CommentsInfo ci = new CommentsInfo();
			demoIndex++;
			
			int remind = demoIndex%4;
			String url = "http://img2.imgtn.bdimg.com/it/u=3404793781,58197577&fm=23&gp=0.jpg";
			switch (remind) {
			case 1:
				url = "http://images.orzzso.com/img/photo/1/14722.jpg";
				break;
			case 2:
				url = "http://img.17sy.com/common/ty/cj24.jpg";
				break;
			case 3:
				url = "http://image2.sina.com.cn/gm/y/i/2006-08-04/U563P115T41D105354F757DT20060804163749.jpg";
				break;
				
			default:
				break;
			}
			ci.setFaceUrl(url);
			ci.setPostTime(System.currentTimeMillis() - new Random().nextInt()*60*1000);
			ci.setUserName("猫小姐" + demoIndex);
			ci.setContent(demoIndex +"\n称：5日早，兰州文理学院新生报到，有摆摊设点迎新的学生队伍。兰州城管见后，不由分说哄抢摊点东西，学生上前劝阻，不料七八个城管逮住一学生暴打起来。昨晚@甘肃省教育厅 表示已关注，并质问城管：谁赋予你们这样的特权？");
			
			itemList.add(ci);
		}
		return itemList;
	}
}
