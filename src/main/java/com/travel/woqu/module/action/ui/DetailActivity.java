/*
 * Shows the detail page of one activity and handles its share, comment and favourite actions.
 * initBody takes the activity id from the intent and starts the first detail query. All network
 * work goes through doOpt, which allows one CNetProcessTask at a time, tracked in queryTask.
 * doInBackground sends the request to ActionService by request code, and onPostExecute hands the
 * result to respQuery or respLike, then frees the slot. A successful query stores actionInfo,
 * passes it to DetailHomeView and adds the right-side buttons. From then on actionInfo.getFav()
 * decides whether a favourite tap sends like or unlike, and which result message is shown.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.home.bean.ActionItem;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

/**
 * 活动详情页
 */
public class DetailActivity extends RootActivity implements IBgProcessCallback {
	
	/**
	 * Result code set in onDestroy for the page that started this one.
	 */
	public static final int RESULTCODE_FINISH = 7767;
	
	/**
	 * The two request codes are also how the IBgProcessCallback methods tell which task finished.
	 */
	private final int REQCODE_QUERY = 234; // 下载活动详情
	private final int REQCODE_FAV = 23; // 收藏或取消收藏活动
	
	/**
	 * Intent extra keys; when both are present, the ActionItem's id overrides KEY_ACTION_ID.
	 */
	public static final String KEY_ACTION_ITEM = "KEY_ACTION_ITEM";
	public static final String KEY_ACTION_ID = "KEY_ACTION_ID";
	
	/** 根view **/
	private View rootView = null;
	
	/** 活动详情页的view视图 **/
	private DetailHomeView detailHomeView = null;
	
	/** 异步任务 **/
	private CBgProcessTask queryTask = null;
	
	/** 活动ID**/
	private String actionID;
	
	/**
	 * Item passed by the caller; only its id is read here.
	 */
	private ActionItem actionItem = null;
	
	/** 活动详情数据 **/
	private ActionInfo actionInfo;
	
	/** 查询活动详情时使用的密码 **/
	private String pwd = null;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The page is built only once; later calls return the same rootView without reloading or
		// querying again.
		if (rootView == null) {
			setTitle(R.string.actiondetail_title); 
			addLeftBtn(getBackBtnBg(), -1);
			rootView = ViewHelper.loadXmlForView(this,
					R.layout.detail_home);
			
			// Created before the query starts because respQuery calls detailHomeView.refresh on
			// success.
			detailHomeView = new DetailHomeView(this, rootView);
			
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				actionItem = (ActionItem) bundle.getSerializable(KEY_ACTION_ITEM);
				actionID = bundle.getString(KEY_ACTION_ID);
			}
			// The item id wins over the string extra: an item with id 5 and an extra of "9" give
			// actionID "5".
			if(actionItem != null)
				actionID = actionItem.getId()+"";
			
			// Without an id a parameter error tip shows and no query runs, so the right-side
			// buttons are never added.
			if(StringUtil.isEmpty(actionID))
				ViewHelper.showParamErrorTip(this);
			else 
				doOpt(REQCODE_QUERY);
		}
		
		return rootView;
	}

	@Override
	public void dispose() {

	}
	
	@Override
	public void onClickRightBtn() {// 分享
		if(detailHomeView != null)
			detailHomeView.share();
	}
	
	@Override
	public void onRightSecBtnClicked() {// 讨论
		toCreateCommentspage(true);
	}
	
	@Override
	public void onRight3rdBtnClicked() {// 收藏
		doFavourite();
	}
	
	/**
	 * 进入评论页面
	 * 
	 * @param needLogin
	 */
	private void toCreateCommentspage(boolean needLogin) {
		// A logged-in user goes straight to the comment page; otherwise the login page opens only
		// when needLogin is true, and its result comes back through onActivityResult.
		if (getUserInfo() != null) {
			Intent intent = new Intent(this, PbCommentActivity.class);
			intent.putExtra("KEY_FROM", 0);
			// actionID must be a decimal integer string here because it is parsed to int.
			intent.putExtra("KEY_ACTION_ID", Integer.parseInt(actionID));
			JumpHelper.jumpForResult(this, intent, PbCommentActivity.REQCODE_PB_COMMENT, false);
		} else if (needLogin) {
			ToPageHelper.toLoginPage(DetailActivity.this, LoginActivity.REQCODE_FOR_LOGIN);
		}
	}
	
	/**
	 * Password sent with the next detail query; onPostExecute clears it, so it goes with one query
	 * only.
	 */
	public void doCheckPwd(String pwd) {
		this.pwd = pwd;
		doOpt(REQCODE_QUERY);
	}
	
	public void doFavourite() {
		doOpt(REQCODE_FAV);
	}
	
	/** 处理下载事件 **/
	private void doOpt(int reqCode) {
		if (queryTask == null) {
			String tip = getString(R.string.query_tip_loading);
			if(reqCode == REQCODE_FAV){
				tip = getString(R.string.actiondetail_faving);
			}
			// reqCode travels with the task and comes back in doInBackground and onPostExecute.
			queryTask = new CNetProcessTask(this,
					reqCode, tip, this);
			queryTask.execute();
		} else {
			ViewHelper.showToast(this, R.string.wait_tip);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The carousel scrolls only while the page is in the foreground; onPause stops it.
		if(detailHomeView != null)
			detailHomeView.startScroll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(detailHomeView != null){
			detailHomeView.stopScroll();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After returning from login, the action that needed it is retried with needLogin false,
		// so a user who is still logged out is not sent to login again.
		if(detailHomeView != null) {
			if(requestCode == LoginActivity.REQCODE_FOR_LOGIN) {
				detailHomeView.toAddCommentsPage(false);
			} else if(requestCode == LoginActivity.REQAPPLY_FOR_LOGIN) {
				detailHomeView.doLogin(false);
			}
		}
	}
		
		/** 
		 * 加载活动详情 
		 * 
		 * @param result
		 */
		private void respQuery(Object result) {
			// Anything other than a successful ActionInfo, including null from doInBackground,
			// ends in an error toast.
			boolean isSuccess = false;
			String tip = null;
			if (result instanceof ActionInfo) {
				
					ActionInfo resp = (ActionInfo) result;
					
					if (resp != null) {
						isSuccess = resp.isSuccess();
						if(isSuccess){
							// The share, comment and favourite buttons appear only after a
							// successful load; a fav value of 1 shows the liked icon.
							detailHomeView.refresh(resp);
							
							actionInfo = resp;
							
							addRightBtn(R.drawable.icon_share, -1);
							addRightSecBtn(R.drawable.icon_add, -1);
							
							if(resp.getFav() == 1){
								addRight3rdBtn(R.drawable.icon_liked, -1);
							} else {
								addRight3rdBtn(R.drawable.icon_like, -1);
							}
						} else {
							// The server's message is used; if it is empty, the network-failed
							// text is shown instead.
							tip = resp.getMsg();
						}
				}
			}
			
			if (!isSuccess) {
				if (StringUtil.isEmpty(tip))
					tip = getString(R.string.network_failed);
				ViewHelper.showToast(this, tip);
			}
		}
		
		/**
		 * 点赞 
		 * 
		 * @param result
		 * @param isLike true:点赞  false：取消点赞
		 */
		private void respLike(Object result, boolean isLike) {
			
			// isLike is chosen by onPostExecute from the fav state before the change. On success
			// the local fav value flips and the icon swaps, so the next tap sends the opposite
			// request.
			boolean isSuccess = false;
			if (result instanceof RespBase) {
				RespBase resp = (RespBase) result;
				isSuccess = resp.isSuccess();
			}			
			
			String tip = null;
			
			if (isSuccess) {
				if(isLike) {
					tip = getResources().getString(R.string.like_success);
					
					actionInfo.setFav(1);
					addRight3rdBtn(R.drawable.icon_liked, -1);
				} else {
					tip = getResources().getString(R.string.unlike_success);
					actionInfo.setFav(0);
					addRight3rdBtn(R.drawable.icon_like, -1);
				}
			}  else {
				if(isLike) {
					tip = getResources().getString(R.string.like_failure);
				} else {
					tip = getResources().getString(R.string.unlike_failure);
				}
			}
			
			ViewHelper.showToastIfNotEmpty(this, tip);
		}

		@Override
		protected void onDestroy() {
			// Result is set before super.onDestroy.
			setResult(RESULTCODE_FINISH);
			super.onDestroy();
		}
	
	
	/** IBgProcessCallback接口 **/
	
	@Override
	public Object doInBackground(int reqCode, Object... params) {
		
		// An empty id returns null, which respQuery reports as a network failure.
		if(reqCode ==  REQCODE_QUERY){
			if(!StringUtil.isEmpty(actionID))
				return ActionService.getActionDetailByID(actionID, getUserID(), pwd, getJingDu(), getWeiDu());
		} else if(reqCode == REQCODE_FAV){// 点赞或取消点赞
			// A fav value of 0 sends like; any other value, or a null actionInfo, sends unlike.
			if(actionInfo != null && actionInfo.getFav() == 0) { // 点赞
				return ActionService.like(Integer.valueOf(actionID), getUserID(), getToken());
			} else {
				return ActionService.unlike(Integer.valueOf(actionID), getUserID(), getToken());
			}
		}
		
		return null;
	}
	
	@Override
	public void onPreExecute(int reqCode) {

	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {

	}

	@Override
	public void onPostExecute(int reqCode, Object result) {
		// The password is cleared after each query, whether it succeeded or not.
		if(reqCode == REQCODE_QUERY){// 下载
			respQuery(result);
			pwd = null; 
		} else if(reqCode == REQCODE_FAV && actionInfo != null) {// 点赞或取消点赞
			if(actionInfo.getFav() == 0) {
				respLike(result, true);
			} else {
				respLike(result, false);
			}
		}
		// Clearing the task lets the next doOpt start a new request.
		queryTask = null;
	}
	
	@Override
	public void onRespCancel(int reqCode) {
		// A cancelled task frees the slot the same way.
		queryTask = null;
	}

}
