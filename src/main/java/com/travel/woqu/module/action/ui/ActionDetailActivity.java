/*
 * Shows the details of one activity, loaded by its ID, and handles sharing, commenting and the
 * favourite toggle from the title-bar buttons. The ID comes from the launching intent, either as a
 * full serialized item or as a string. Every network call goes through doOpt, which allows only
 * one task at a time. Results come back in onPostExecute, which sends them to respQuery or
 * respLike by request code and then frees the task slot. The password for a protected activity is
 * kept only for the query that sends it.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.bean.CommentsInfo;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.module.action.bean.UserSummaryInfo;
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

import java.util.ArrayList;
import java.util.Random;

public class ActionDetailActivity extends RootActivity implements
		IBgProcessCallback {
	/**
	 * Always set in onDestroy, so the calling screen gets this code no matter how the page was
	 * left.
	 */
	public static final int RESULTCODE_FINISH = 7767;

	public static final String KEY_ACTION_ID = "KEY_ACTION_ID";
	public static final String KEY_ACTION_ITEM = "KEY_ACTION_ITEM";

	/**
	 * Request codes that doInBackground and onPostExecute use to tell the query and the favourite
	 * toggle apart.
	 */
	private final int REQCODE_QUERY = 234;
	private final int REQCODE_FAV = 23;
	private View rootView = null;
	private ActionDetailHomeView detailHomeView = null;

	/**
	 * The single task in progress, or null when none is running. It is cleared in onPostExecute
	 * and onRespCancel.
	 */
	private CBgProcessTask queryTask = null;
	private String actionID = null;

	private ActionItem actionItem = null;
	private ActionInfo actionInfo = null;
	/**
	 * Set by doCheckPwd and cleared after each query returns, so a later query does not send it
	 * again.
	 */
	private String pwd = null;

	@Override
	public View initBody(Bundle savedInstanceState) {

		// The view is built only once. Later calls return the same root without querying again.
		if (rootView == null) {
			setTitle(R.string.actiondetail_title);
			addLeftBtn(getBackBtnBg(), -1);
			rootView = ViewHelper.loadXmlForView(this,
					R.layout.pb_actiondetail_home);
			detailHomeView = new ActionDetailHomeView(this, rootView);
			
			// 跳转到该页面时传入id或者整个item
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				actionItem = (ActionItem) bundle
						.getSerializable(KEY_ACTION_ITEM);
				actionID = bundle.getString(KEY_ACTION_ID);
			}

			// If an item was passed, its ID replaces any string ID. For example, an item with id
			// 42 gives actionID "42".
			if (actionItem != null) {
				actionID = actionItem.getId() + "";
			}
			if (StringUtil.isEmpty(actionID)) {
				ViewHelper.showParamErrorTip(this);
			} else {
				doOpt(REQCODE_QUERY);
			}
		}
		return rootView;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onClickRightBtn() {
		if (detailHomeView != null) {
			detailHomeView.share();
		}
	}
	@Override
	public void onRightSecBtnClicked() {
		toCreateCommentspage(true);
	}
	@Override
	public void onRight3rdBtnClicked() {
		doFavourite();
	}
	private void toCreateCommentspage(boolean needLogin){
		
		// A logged-in user goes straight to the comment editor. Otherwise the login page opens
		// only when needLogin is true. parseInt throws NumberFormatException if actionID is not
		// numeric.
		if (super.getUserInfo() != null) {
			Intent intent = new Intent(this,PbCommentActivity.class);
			intent.putExtra("KEY_FROM", 0);
			intent.putExtra(KEY_ACTION_ID, Integer.parseInt(actionID));
			JumpHelper.jumpForResult(this, intent,PbCommentActivity.REQCODE_PB_COMMENT,false);
			
		} else if (needLogin) {
			ToPageHelper.toLoginPage(this,LoginActivity.REQCODE_FOR_LOGIN);
		}
	}
	public void doCheckPwd(String pwd){
		this.pwd = pwd;
		doOpt(REQCODE_QUERY);
	}
	public void doFavourite() {
		doOpt(REQCODE_FAV);
	}

	private void doOpt(int reqCode) {
		// A second request while one is still running only shows the wait toast and is dropped,
		// not queued.
		if (queryTask == null) {
			String tip = getString(R.string.query_tip_loading);
			if (reqCode == REQCODE_FAV) {
				tip = getString(R.string.actiondetail_faving);
			}

			queryTask = new CNetProcessTask(this, reqCode, tip, this);
			queryTask.execute();
		} else {
			ViewHelper.showToast(this, R.string.wait_tip);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scrolling starts here and stops in onPause, so the two calls stay paired over the page's
		// lifetime.
		if (detailHomeView != null) {
			detailHomeView.refreshByResume();
			detailHomeView.startScroll();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (detailHomeView != null) {
			detailHomeView.stopScroll();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(detailHomeView != null){
			// Routes by request code only. The result code is not checked, so these calls run even
			// when login was cancelled.
			if (requestCode == LoginActivity.REQCODE_FOR_LOGIN) {
				detailHomeView.toAddCommentsPage(false);
			} else if (requestCode == LoginActivity.REQAPPLY_FOR_LOGIN) {
				detailHomeView.doLogin(false);
			}
		}
	}
	private void respQuery(Object resp) {
		String tip = null;
		boolean success = false;

		// Any response that is not an ActionInfo, including null, leaves success false and ends in
		// the network-failed toast.
		if (resp instanceof ActionInfo) {
			ActionInfo respBase = (ActionInfo) resp;
			if (respBase != null) {
				success = respBase.isSuccess();
				if (success) {
					detailHomeView.refresh(respBase);
					actionInfo = respBase;
					// The share, comment and favourite buttons are added only after a successful
					// load, so they cannot act before actionInfo is set.
					addRightBtn(R.drawable.icon_share,-1);
					addRightSecBtn(R.drawable.icon_add, -1);
					// A fav of 1 shows the liked icon. Any other value shows the unliked icon.
					if(respBase.getFav() == 1){
						addRight3rdBtn(R.drawable.icon_liked, -1);
					}else {
						addRight3rdBtn(R.drawable.icon_like, -1);
					}
				} else if (respBase.isNeedPwd()) {
					// A password-protected activity: the password panel asks for it, and a wrong
					// password gets the retry tip.
					detailHomeView.setShowPwdPage(true);
					// A null pwd means no password was sent, so the panel is shown without a
					// toast.
					if (pwd == null) {
						return;
					}
					tip = getString(R.string.pbitem_secret_hint3);
				} else {
					tip = respBase.getMsg();
				}
			}
		}
		if (!success) {
			if (StringUtil.isEmpty(tip)) {
				tip = getString(R.string.network_failed);
			}
			ViewHelper.showToast(this, tip);
		}
	}	
	private void respLike(Object resp,boolean isLike){
		boolean isSuccess = false;
		String tip = null;
		if (resp instanceof RespBase) {
			RespBase respBase = (RespBase) resp;
			isSuccess = respBase.isSuccess();
		}
		
		if(isSuccess){
			if(isLike){
				tip = getResources().getString(R.string.like_success);
				// The local fav flag is updated only on success, because the next toggle uses it
				// to choose between like and unlike.
				actionInfo.setFav(1);
				addRight3rdBtn(R.drawable.icon_liked, -1);
			}else {
				tip = getResources().getString(R.string.unlike_success);
				actionInfo.setFav(0);
				addRight3rdBtn(R.drawable.icon_like, -1);
			}
		}else {
			if(isLike){
				tip = getResources().getString(R.string.like_failure);
			}else {
				tip = getResources().getString(R.string.unlike_failure);
			}
			
		}
		// Both branches set the tip, so a toast is always shown after a toggle.
		ViewHelper.showToastIfNotEmpty(this, tip);
	}

	@Override
	protected void onDestroy() {
		setResult(RESULTCODE_FINISH);
		super.onDestroy();
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {

		if (reqCode == REQCODE_QUERY) {
			if (StringUtil.isEmpty(actionID)) {
				return null;
			}
			// Sends the user ID, password and position along with the activity ID. The result is
			// handled in respQuery.
			return ActionService.getActionDetailByID(actionID,
					getUserID(), pwd, getJingDu(),
					getWeiDu());
		}
		if (reqCode == REQCODE_FAV) {
			// A fav of 0 sends like. Any other value, or no loaded actionInfo, sends unlike.
			if (actionInfo != null && actionInfo.getFav() == 0) {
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
	public void onPostExecute(int reqCode, Object resp) {
		if (reqCode == REQCODE_QUERY) {
			respQuery(resp);
			// The password is cleared after the result has been handled, so respQuery can still
			// tell whether one was sent.
			pwd = null;
		} else if (reqCode == REQCODE_FAV) {
			// Uses the same fav check as doInBackground, since fav does not change while the task
			// runs. Like goes with fav 0 and unlike with any other value.
			if (actionInfo != null) {
				if (actionInfo.getFav() == 0) {
					respLike(resp, true);
				}else {
					respLike(resp, false);
				}
			}
		}
		// Frees the slot so doOpt accepts the next request.
		queryTask = null;
	}

	@Override
	public void onRespCancel(int reqCode) {
		queryTask = null;

	}

	/**
	 * Fills an ActionInfo with sample data: random number suffixes, counts, dates and fixed lists
	 * of images, participants and comments.
	 */
	private ActionInfo justForDemo() {
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.setActionTitle("欧洲行希腊岛看日出" + new Random().nextInt());
		actionInfo.setSubTitle("领队代购相关门票已成功组织相关项目多次，有丰富经验"
				+ new Random().nextInt());
		actionInfo.setActionLeaderName("晴天小猪" + new Random().nextInt(10));
		actionInfo.setPopleMaxCount(10 + new Random().nextInt(30));
		actionInfo.setSignupCount(0 + new Random().nextInt(30));
		actionInfo.setAddress("希腊圣托里奥岛");
		actionInfo.setCost(new Random().nextFloat() + "元");
		// The day offset is multiplied as an int until 24L makes it a long. For example, 3 days is
		// 3·1000·60·60·24 = 259,200,000 ms. The start time is 0 to 9 days ago, and the end time is
		// 1 to 10 days ahead.
		actionInfo.setActionStartTime(System.currentTimeMillis()
				- new Random().nextInt(10) * 1000 * 60 * 60 * 24L);
		actionInfo.setActionEndTime(System.currentTimeMillis()
				+ (1+new Random().nextInt(10)) * 1000 * 60 * 60 * 24L);
		actionInfo
				.setDesc("desc desc \n领队代购相关门票已成功组织相关项目多次，有丰富经验"
						+ new Random().nextInt());
		actionInfo.setDistance("" + new Random().nextFloat());

		ArrayList<ImgInfo> imgList = new ArrayList<ImgInfo>(0);
		ImgInfo ii = new ImgInfo();
		ii.setBigUrl("http://i1.mopimg.cn/img/tt/2014-09/1179/20140918094728853.jpg790x600.jpg");
		imgList.add(ii);
		ii = new ImgInfo();
		ii.setBigUrl("http://i1.17173.itc.cn/2011/news/2011/02/10/11_02101740_08s.jpg");
		imgList.add(ii);
		ii = new ImgInfo();
		ii.setBigUrl("http://image2.766.com/res/h015/h97/img201007211323180.jpg");
		imgList.add(ii);
		ii = new ImgInfo();
		ii.setBigUrl("http://www.w010w.com.cn/uploads/allimg/c110422/130351054ALZ-153064.jpg");
		imgList.add(ii);
		ii = new ImgInfo();
		ii.setBigUrl("http://i1.mopimg.cn/img/tt/2014-07/922/20140731172700326.jpg790x600.jpg");
		imgList.add(ii);
		ii = new ImgInfo();
		ii.setBigUrl("http://gb.cri.cn/mmsource/images/2007/03/14/nb070314005.jpg");
		imgList.add(ii);
		actionInfo.setPhotoList(imgList);

		ArrayList<UserSummaryInfo> joinList = new ArrayList<UserSummaryInfo>();
		UserSummaryInfo usi = new UserSummaryInfo();
		usi.setFaceUrl("http://gb.cri.cn/mmsource/images/2007/03/14/nb070314005.jpg");
		usi.setUserName("User1");
		joinList.add(usi);
		usi = new UserSummaryInfo();
		usi.setUserName("User2");
		usi.setFaceUrl("http://s10.sinaimg.cn/bmiddle/4999ff43c0c3aaf12b159");
		joinList.add(usi);
		usi = new UserSummaryInfo();
		usi.setUserName("User3");
		usi.setFaceUrl("http://img5.imgtn.bdimg.com/it/u=4239356388,3399059265&fm=23&gp=0.jpg");
		joinList.add(usi);
		usi = new UserSummaryInfo();
		usi.setUserName("User4");
		usi.setFaceUrl("http://img2.imgtn.bdimg.com/it/u=3404793781,58197577&fm=23&gp=0.jpg");
		joinList.add(usi);
		actionInfo.setJoinUserList(joinList);

		ArrayList<CommentsInfo> commentsList = new ArrayList<CommentsInfo>();
		CommentsInfo ci = new CommentsInfo();
		ci.setFaceUrl("http://img2.imgtn.bdimg.com/it/u=3404793781,58197577&fm=23&gp=0.jpg");
		// nextInt() can be negative, so post times can fall before or after the current time.
		ci.setPostTime(System.currentTimeMillis() + new Random().nextInt());
		ci.setUserName("猫小姐");
		ci.setContent("旅行就是一种错误，的发源地、国内著名的娱乐互动论坛，于1997年10月建立，其左右分栏阅读模式为全世界首创。BT和YY的娱乐精神，这里已成为公众舆论的策源地和扩散平台。 大杂烩出的名人无数，像奶茶MM章泽天、“叫兽”蠢爸爸小星、赵赶驴、“美腿皇后”孔燕");
		commentsList.add(ci);
		
		ci = new CommentsInfo();
		ci.setFaceUrl("http://i1.17173.itc.cn/2011/news/2011/02/10/11_02101740_08s.jpg");
		ci.setPostTime(System.currentTimeMillis() + new Random().nextInt());
		ci.setUserName("小姐喵");
		ci.setContent("旅行就是一种错误，的发源地、国内著名的左右分栏阅读模式为全世界首创。BT和YY的娱乐精神，这里已成为公众舆论的策源地和扩散平台。 大杂烩出的名人无数，像奶茶MM章泽天、“叫兽”蠢爸爸小星、赵赶驴、“美腿皇后”孔燕");
		commentsList.add(ci);

		actionInfo.setCommentsList(commentsList);

		return actionInfo;
	}
}
