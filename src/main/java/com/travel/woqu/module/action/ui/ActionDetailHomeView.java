/*
 * Drives the home section of an activity detail screen. The constructor finds the widgets in
 * rootView and builds the empty item rows. refresh(ActionInfo) then fills the title, category,
 * rows, price, description page, photo carousel, join list and comments. Last, refreshByResume
 * sets the manage/signup button's text and enabled state from login state, leader identity, dates
 * and payment. actionInfo is the shared state, set only by refresh, and the click, menu and
 * callback paths read it, so refresh is expected to run before the user interacts. dispose sets a
 * flag that the delayed carousel handler checks before touching the pager.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.hx.activity.HXChatActivity;
import com.travel.woqu.hx.activity.HXMainActivity;
import com.travel.woqu.module.action.UnlimitedViewpageAdapter;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.bean.CommentsInfo;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.login.ui.LoginActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.IDispose;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.viewpager.AutoScrollViewPager;

import java.util.ArrayList;

public class ActionDetailHomeView implements View.OnClickListener, ICallback,
		ViewPager.OnPageChangeListener, IDispose {

	/**
	 * Milliseconds between automatic carousel pages, passed to setInterval: 6000 ms is 6 seconds.
	 */
	private static final int TIME_SPAN = 6000;
	/**
	 * The what code of the one delayed message sent in refreshPhotoList; the handler reacts to any
	 * message and does not check it.
	 */
	private final int MSG_WAIT = 23;

	/**
	 * 86,400,000 ms. Dividing a millisecond difference by it and casting to int truncates toward
	 * zero, so 36 hours gives 1 and minus 12 hours gives 0.
	 */
	private final long ONE_DAY = 24 * 3600 * 1000L;

	private View rootView = null;

	private ImageView defaultPhotoIv = null;
	private TextView photoTipTv = null;

	private AutoScrollViewPager photoViewPager = null;
	private TextView actTitleTv = null;

	private TextView actCateTv = null;

	private WebView actDescTv = null;

	/**
	 * 活动item
	 */
	private LinearLayout itemLayout = null;
	private LinearLayout joinLayout = null;
	private LinearLayout commentsLayout = null;
	private TextView allCommentsBtn = null;
	private TextView mangeActionTv = null;// 管理活动、报名
	/**
	 * 活动item,领队，时间，地址,报名人数
	 */
	private ActDetailItemView leaderItemView = null;
	private ActDetailItemView signupItemView = null;
	private ActDetailItemView addressItemView = null;
	private ActDetailItemView timeItemView = null;
	private UnlimitedViewpageAdapter viewPagerAdapter = null;
	private ActionInfo actionInfo = null;
	private JoinView joinView = null;
	/**
	 * Set only by dispose and read by the delayed handler in refreshPhotoList, so a disposed view
	 * skips the late carousel change.
	 */
	private boolean isDispose = false;
	private View detailView = null;
	private CheckPwdView checkPwdView = null;
	private SharePopupWindow sharePopupWindow = null;
	/**
	 * Becomes true when the delayed carousel handler runs for a view that is not disposed.
	 */
	private boolean isInit = false;
	/** 取消报名 */
	private ImageView moreAction;
	private PopupMenu moreMenu;//取消报名按钮
	private TextView actPrice,//活动价格
	actPayType;//付款方式，线上付款，现场付款
	/**
	 * Host activity: it supplies the Context, strings, colours, the logged-in user, user ID and
	 * token for every path here.
	 */
	private ActionDetailActivity parent = null;

	/**
	 * All widgets and item rows are built right away, so rootView must already hold every id
	 * looked up in initUI.
	 */
	public ActionDetailHomeView(ActionDetailActivity parent, View rootView) {
		this.parent = parent;
		this.rootView = rootView;
		initUI();
	}

	private void initUI() {
		detailView = rootView.findViewById(R.id.actdetail_home);
		// The detail stays hidden until refresh, or setShowPwdPage(false), makes it visible.
		detailView.setVisibility(View.GONE);
		defaultPhotoIv = (ImageView) rootView
				.findViewById(R.id.actdetail_defaultphoto);
		photoTipTv = (TextView) rootView.findViewById(R.id.actdetail_photodesc);
		photoViewPager = (AutoScrollViewPager) rootView
				.findViewById(R.id.actdetail_viewpager);
		actTitleTv = (TextView) rootView.findViewById(R.id.actdetail_acttitle);
		actCateTv = (TextView) rootView.findViewById(R.id.category);
		actDescTv = (WebView) rootView.findViewById(R.id.actdetail_actdesc);
		actPrice = (TextView) rootView.findViewById(R.id.action_price);
		actPayType = (TextView)rootView.findViewById(R.id.action_paytype);
		// 设置支持JavaScript
		actDescTv.getSettings().setJavaScriptEnabled(true);
		// The description is loaded only from a network URL in refresh, and local file access
		// stays off for that WebView.
		actDescTv.getSettings().setAllowFileAccess(false);
		itemLayout = (LinearLayout) rootView
				.findViewById(R.id.actdetail_itemlayout);
		joinLayout = (LinearLayout) rootView
				.findViewById(R.id.actdetail_joinlayout);
		allCommentsBtn = (TextView) rootView
				.findViewById(R.id.actdetail_alldiscuss);
		mangeActionTv = (TextView) rootView.findViewById(R.id.actdetail_manage);
		moreAction = (ImageView) rootView.findViewById(R.id.more_icon);
		commentsLayout = (LinearLayout) rootView.findViewById(R.id.actdetail_commentslayout);
		// The adapter starts with no photos; refreshPhotoList hands it the list through
		// changeList.
		viewPagerAdapter = new UnlimitedViewpageAdapter(parent, this);
		photoViewPager.setAdapter(viewPagerAdapter);
		allCommentsBtn.setOnClickListener(this);
		mangeActionTv.setOnClickListener(this);
		moreAction.setOnClickListener(this);
		// JoinView takes over joinLayout; refresh passes it the join list and action ID.
		joinView = new JoinView(parent, joinLayout);
		// Until a photo list arrives, the placeholder image shows instead of the pager and
		// counter.
		setDefaultPhoto(true);
		initActionItems();
	}

	/**
	 * 是否显示密码输入页面
	 * 
	 * @param isShow
	 */
	public void setShowPwdPage(boolean isShow) {
		// CheckPwdView is created on the first show and then reused. Hiding before it exists only
		// restores the detail and the button.
		if (isShow) {
			if (null == checkPwdView) {
				checkPwdView = new CheckPwdView(parent, rootView);
			}
			checkPwdView.setVisibile(isShow);
			detailView.setVisibility(View.GONE);
			mangeActionTv.setVisibility(View.GONE);
		} else {
			detailView.setVisibility(View.VISIBLE);
			mangeActionTv.setVisibility(View.VISIBLE);
			if (checkPwdView != null) {
				checkPwdView.setVisibile(false);
			}
		}
	}

	public void share() {
		if (actionInfo != null) {
			// Any open popup is dismissed before the field is replaced, so an older window does
			// not stay on screen without a reference.
			if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
				sharePopupWindow.dismiss();
			}
			// A new popup is built on each call so it carries the current actionInfo.
			sharePopupWindow = new SharePopupWindow(parent, actionInfo);
			// 默认是分享活动详情场景
			sharePopupWindow.setShareScene(SharePopupWindow.SHARE_SCENE.ACTION_DETAIL);
			sharePopupWindow.show(rootView);
		}
	}

	/**
	 * 报名
	 */
	public void doSignup() {
		if (actionInfo != null) {
			Intent intent = new Intent(parent, SignupActivity.class);
			intent.putExtra("KEY_ACTIONINFO", actionInfo);
			// KEY_REQUIRED is added only for a non-empty list, so the signup screen gets no such
			// extra when nothing is required.
			if(!CListUtil.isEmpty(actionInfo.getRequiredList())){
				//添加必填字段
				intent.putExtra("KEY_REQUIRED", actionInfo.getRequiredList());
			}
			JumpHelper.jump(parent, intent);
		} else {
			ViewHelper.showToast(parent, R.string.param_error);
		}
	}

	/**
	 * 判断用户是否登录，已登录则报名
	 */
	public void doLogin(boolean needLogin) {
		// Logged in goes straight to signup. Logged out with needLogin false does nothing at all.
		if (parent.getUserInfo() != null) {
			doSignup();
		} else {
			if (needLogin) {
				// The two login calls use different codes: REQAPPLY_FOR_LOGIN here and REQCODE_FOR_LOGIN
				// on the comment path.
				ToPageHelper.toLoginPage(parent, LoginActivity.REQAPPLY_FOR_LOGIN);
			}
		}
	}

	/**
	 * 初始化活动item了列表
	 */
	private void initActionItems() {
		// 活动领队
		leaderItemView = new ActDetailItemView(parent,
				R.drawable.icon_actdetail_people,
				parent.getString(R.string.actiondetail_leader), null,
				R.drawable.action_detail_chat, this);
		// Rows are added to itemLayout in this order: leader, time, address, signup count. Only
		// the leader row gets the chat icon on the right.
		itemLayout.addView(leaderItemView.getRootView(R.dimen.h8dip,
				R.dimen.h8dip));
		// 活动时间
		timeItemView = new ActDetailItemView(parent,
				R.drawable.icon_actdetail_time,
				parent.getString(R.string.actiondetail_time_title), null,
				parent.getResources().getColor(R.color.CFB5D24), -1, this);
		itemLayout.addView(timeItemView.getRootView(R.dimen.h17dip,
				R.dimen.h0dip));
		// 活动地址
		addressItemView = new ActDetailItemView(parent,
				R.drawable.icon_actdetail_address,
				parent.getString(R.string.actiondetail_address_title),
				parent.getString(R.string.actiondetail_address_subtitle, 0),
				parent.getResources().getColor(R.color.color_title_bottom), -1, this);
		itemLayout.addView(addressItemView.getRootView(R.dimen.h17dip,
				R.dimen.h0dip));
		// 活动报名人数
		signupItemView = new ActDetailItemView(parent,
				R.drawable.icon_actdetail_signup,
				parent.getString(R.string.actiondetail_signup_title, 0, 0),
				null, -1, this);
		itemLayout.addView(signupItemView.getRootView(R.dimen.h17dip,
				R.dimen.h0dip));
	}

	/**
	 * 设置默认图片展示
	 * 
	 * @param isDefault
	 */
	private void setDefaultPhoto(boolean isDefault) {
		// Exactly one of the two shows: either the placeholder, or the pager with its page
		// counter.
		if (isDefault) {
			photoViewPager.setVisibility(View.GONE);
			photoTipTv.setVisibility(View.GONE);
			defaultPhotoIv.setVisibility(View.VISIBLE);
		} else {
			photoViewPager.setVisibility(View.VISIBLE);
			photoTipTv.setVisibility(View.VISIBLE);
			defaultPhotoIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新首页
	 * 
	 * @param actionInfo
	 */
	public void refresh(ActionInfo actionInfo) {
		// A null argument is ignored and the previous content stays. Otherwise the password page
		// is hidden and every part is refilled.
		if (actionInfo != null) {
			setShowPwdPage(false);
			this.actionInfo = actionInfo;
			actTitleTv.setText(StringUtil.nullToEmpty(actionInfo.getActionTitle()));
			actCateTv.setText(actionInfo.getCateName());
			leaderItemView
					.setTitle(StringUtil.nullToEmpty(actionInfo.getActionLeaderName()));
			// 设置领队头像
			leaderItemView.loadAvatar(actionInfo.getAvatarUrl());
			// A maximum of 0 means no limit. Otherwise the string is formatted with max then
			// count: max 20 and 5 signups fill it with 20 and 5.
			if (actionInfo.getPopleMaxCount() == 0) {
				signupItemView
						.setTitle(parent
								.getString(R.string.actiondetail_count_nodistrict));
			} else {
				signupItemView.setTitle(parent.getString(
						R.string.actiondetail_signup_title,
						actionInfo.getPopleMaxCount(),
						actionInfo.getSignupCount()));
			}
			addressItemView.setTitle(StringUtil.nullToEmpty(actionInfo.getAddress()));
			addressItemView.setSubTitle(parent.getString(
					R.string.actiondetail_address_subtitle,
					StringUtil.nullToEmpty(actionInfo.getDistance())));
			// A missing cost or one of zeros only, such as "0" or "0.00", shows the free label
			// instead of a price.
			if(StringUtil.nullToEmpty(actionInfo.getCost()).matches("[0.]*")){
				// Examples: "0", "0.00" and "." take the free label, but "0.50" does not, because
				// 5 is outside the character class.
				actPrice.setText(parent.getString(R.string.actiondetail_cost_free));
			}else{
				actPrice.setText(parent.getString(R.string.actiondetail_cost_title)+StringUtil.nullToEmpty(actionInfo.getCost()));
			}
			// Pay type 1 shows the online payment label. Any other value hides the field.
			if(actionInfo.getPayType()==1){
				actPayType.setText(parent.getString(R.string.pay_online));
			}else{
				actPayType.setVisibility(View.GONE);
			}
			timeItemView.setTitle(getActionTime());
			String descUrl = actionInfo.getActivityDesc();
			// Only http or https URLs are loaded. Any other value leaves the WebView's previous
			// page in place.
			if (URLUtil.isNetworkUrl(descUrl)) {
				actDescTv.loadUrl(descUrl);
			}
			refreshPhotoList();
			joinView.refreshJoinList(actionInfo.getJoinUserList(), actionInfo.getActionID());//报名列表
			refreshCommentsList(actionInfo.getCommentsList());//评论
			// Runs last so the button state is computed from the newly stored actionInfo.
			refreshByResume();
		}
	}

	/**
	 * 更新管理按钮
	 */
	public void refreshByResume() {
		// Checks run in order: ended, started, already signed up, full, open. Because of
		// truncation, an action that ended 12 hours ago gives aheadDays 0 and is not yet shown as
		// out of date. lastDays turns positive only after a full day past the start.
		if (actionInfo != null) {
			long now = System.currentTimeMillis();
			int aheadDays = (int) ((actionInfo.getActionEndTime() - now) / ONE_DAY);// 距离结束几天时间
			int lastDays = (int) ((now - actionInfo.getActionStartTime()) / ONE_DAY);// 活动开始几天时间
			// Logged out, only the ended and running cases change the button. Otherwise its text
			// stays as it was.
			if (parent.getUserInfo() == null) {
				//未登录
				if (aheadDays < 0) {
					mangeActionTv.setText(R.string.actiondetail_out_of_date);
					mangeActionTv.setBackgroundColor(parent.getResources()
							.getColor(R.color.GRAY));
					mangeActionTv.setEnabled(false);// 活动已结束，不可点击
				} else if (lastDays > 0) {
					mangeActionTv.setText(R.string.actiondetail_started);// 活动进行中
					mangeActionTv.setEnabled(false);// 活动进行中，不可报名
				}
			} else {
				// The leader always gets the manage label, whatever the dates or signup state.
				if (actionInfo.getActionLeaderID() == parent.getUserID()) {
					//领队
					mangeActionTv.setText(R.string.actiondetail_manage);
				} else {
					//非领队，线上支付需要和自己报名的参与者的支付状态做判断，线下的不用判断（无疑义）
					if (aheadDays < 0) {
						mangeActionTv.setText(R.string.actiondetail_out_of_date);
						mangeActionTv.setBackgroundColor(parent.getResources()
								.getColor(R.color.GRAY));
						mangeActionTv.setEnabled(false);// 活动已结束，不可点击
					} else if (lastDays > 0) {
						mangeActionTv.setText(R.string.actiondetail_started);// 活动进行中
						mangeActionTv.setEnabled(false);// 活动进行中，不可报名
					} else if (actionInfo.isSignup()) {
						if(actionInfo.getPayType()==1){
							//线上支付
							if(actionInfo.getPayStatus()==1){
								//已经支付过了，基本显示已报名即可
								mangeActionTv.setText(R.string.actiondetail_signuped);
								mangeActionTv.setEnabled(false);// 已报名，不可报名
							}else{
								//没有支付报名，显示去支付界面
								mangeActionTv.setText(R.string.actiondetail_goto_pay);
								//显示取消报名
								moreAction.setVisibility(View.VISIBLE);
							}
						}else {
							//线下支付，显示已报名即可
							mangeActionTv.setText(R.string.actiondetail_signuped);
							mangeActionTv.setEnabled(false);// 已报名，不可报名
							//显示取消报名
							moreAction.setVisibility(View.VISIBLE);
						}
					} else if (actionInfo.getPopleMaxCount() != 0 && actionInfo.getSignupCount() == actionInfo.getPopleMaxCount()) {
						mangeActionTv.setText(R.string.actiondetail_people_full);
						mangeActionTv.setEnabled(false);// 人数已满，不可报名
					} else {
						mangeActionTv.setText(R.string.actiondetail_need_signup);
					}
				}
			}
		}
	}

	/**
	 * 刷新评论的列表
	 */
	private void refreshCommentsList(ArrayList<CommentsInfo> commentsLst){
		// The previous comments make way; a divider goes between items only, so n comments add
		// n - 1 lines.
		if(null != commentsLayout){
			// Old rows are removed first so repeated refreshes don't stack duplicate comments.
			commentsLayout.removeAllViews();
		}
		if(!CListUtil.isEmpty(commentsLst)){
			for(int i=0;i<commentsLst.size();i++){
				CommentsItemView civ = new CommentsItemView(parent);
				civ.refresh(commentsLst.get(i));
				if(null != commentsLayout){
					commentsLayout.addView(civ.getRootView());
					if (i != commentsLst.size()-1) {
						//不是最后一项，则添加一条线
						commentsLayout.addView(createLineView());
					}
				}
			}
		}
	}
	
	private View createLineView(){
		View line = new View(parent);
		// A full-width divider 1 pixel tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(lp);
		line.setBackgroundColor(parent.getResources().getColor(R.color.CEAEAEA));
		return line;
	}
	/**
	 * 启动图片自动轮播
	 */
	public void startScroll() {
		// Null-checked so the host can call it in any lifecycle state. stopScroll mirrors it.
		if (photoViewPager != null) {
			photoViewPager.startAutoScroll();
		}
	}

	/**
	 * 停止图片自动轮播
	 */
	public void stopScroll() {
		if (photoViewPager != null) {
			photoViewPager.stopAutoScroll();
		}
	}

	/**
	 * 刷新图片列表
	 */
	private void refreshPhotoList() {
		if (actionInfo != null) {
			if (CListUtil.isEmpty(actionInfo.getPhotoList())) {
				setDefaultPhoto(true);
			} else {
				setDefaultPhoto(false);
				// Scrolling is switched on here and passed false again by the delayed handler one
				// second later.
				photoViewPager.setScroll(true);
				// Starts near the middle of the int range at a multiple of the size, so index %
				// size is 0 and shows the first photo. For 4 photos, 1073741823 % 4 = 3, so the
				// item is 1073741820.
				photoViewPager.setCurrentItem((Integer.MAX_VALUE / 2)
						- ((Integer.MAX_VALUE / 2)
								% actionInfo.getPhotoList().size()));
				photoViewPager.setInterval(TIME_SPAN);
				photoViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
				photoViewPager.setOnPageChangeListener(this);
				viewPagerAdapter.changeList(actionInfo.getPhotoList());
				// The counter starts at the first photo, e.g. "1/4".
				photoTipTv.setText(1 + "/" + actionInfo.getPhotoList().size());
				// 延迟去停止滑动
				new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if (!isDispose) {
							isInit = true;
							photoViewPager.setScroll(false);
						}
					}
				}.sendEmptyMessageDelayed(MSG_WAIT, 1000L);
			}
		}
	}

	/**
	 * 获取距离结束还有多少天
	 * 
	 * @return
	 */
	private String getActionRemainDay() {
		// Whole days until the end, clamped at 0. 2.9 days left gives 2; an action that ended 2
		// days ago gives -2, which becomes 0.
		int remainDayInt = 0;
		if (actionInfo != null) {
			remainDayInt = (int) ((actionInfo.getActionEndTime() - System
					.currentTimeMillis()) / ONE_DAY);
			if (remainDayInt < 0) {
				remainDayInt = 0;
			}
		}
		return parent.getString(R.string.actiondetail_time_subtitle, ""
				+ remainDayInt);
	}

	@Override
	public void onPageSelected(int tabIndex) {
		if (actionInfo != null && !CListUtil.isEmpty(actionInfo.getPhotoList())) {
			int size = actionInfo.getPhotoList().size();
			int position = tabIndex % size;
			photoTipTv.setText((position + 1) + "/" + size);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 获取活动时间
	 * 
	 * @return
	 */
	private String getActionTime() {
		// Both timestamps go to each DateUtil call. The result is empty when no action is loaded.
		String time = "";
		if (actionInfo != null) {
			long startTime = actionInfo.getActionStartTime();
			long endTime = actionInfo.getActionEndTime();
			time = DateUtil.getStartTime(startTime, endTime) + " - "
					+ DateUtil.getEndTime(startTime, endTime);
		}
		return time;
	}

	@Override
	public void onClick(View v) {
		// Each branch except the moreAction one reads actionInfo, so these clicks rely on refresh
		// having run.
		if (v == allCommentsBtn) {
			// 查看所有评论
			Intent intent = new Intent(parent, CommentListActivity.class);
			intent.putExtra("KEY_ACTIONID", actionInfo.getActionID());
			JumpHelper.jump(parent, intent, false);
		} else if (v == mangeActionTv) {
			// 管理活动、报名
			if (parent.getUserInfo() == null) {
				doLogin(true);
			} else {
				// The leader opens the management screen, which also gets the pay type.
				if (actionInfo.getActionLeaderID() == parent.getUserID()) {
					// 领队
					Intent intent = new Intent(parent, ManageActionActivity.class);
					intent.putExtra("KEY_ACTIONID", actionInfo.getActionID());
					intent.putExtra("KEY_PAYTYPE", actionInfo.getPayType());
					JumpHelper.jump(parent, intent, false);
				} else {
					// 非领队
					//先判断是否有报名
					if(actionInfo.isSignup()){
						//如果已经报名，未付款则弹出支付界面
						if(actionInfo.getPayStatus()!=1){
							doSignup();
						}
					}else{
						// 人数不限或未满员时点击报名
						if (actionInfo.getPopleMaxCount() == 0
								|| actionInfo.getSignupCount() != actionInfo.getPopleMaxCount()) {
							doSignup();
						}
					}
				}
			}
		} else if (v.getParent() == photoViewPager) {
			// 查看大图
			ViewHelper.showBigPhoto(parent, actionInfo.getPhotoList().get(photoViewPager.getCurrentItem() % actionInfo.getPhotoList().size()).getBigUrl());
		}else if (v == moreAction) {
			//更多
			moreMenu = new PopupMenu(parent, moreAction);
			moreMenu.getMenuInflater().inflate(R.menu.signup_more, moreMenu.getMenu());  
			moreMenu.setOnMenuItemClickListener(menuItemClickListener);  
			moreMenu.show();
		}
	}
	/**
	 * 弹出菜单项目点击事件监听器
	 */
	private PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returns true only when the cancel item is chosen and the user is signed up, marking
			// the click as handled.
			boolean ret = false;
			if(item.getItemId() == R.id.cancel_sign_up){
				if(actionInfo.isSignup()){
					// The back end is asked off the main thread; the answer is shown on it
					new Thread() {
					@Override
					public void run() {
					// Blocking network call on a background thread, using the user ID, token and
					// action ID.
					final RespBase resp = ActionService.destorySignup(parent.getUserID(), parent.getToken(), actionInfo.getActionID(), false);
					parent.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					// A null resp means the request failed; a code above 0 means the cancellation
					// succeeded. The local state is updated here so the button matches without reloading.
					if (resp == null) {
						Toast.makeText(parent, R.string.network_failed, Toast.LENGTH_SHORT).show();
					} else if (resp.getCode() > 0) {
						//取消成功
						Toast.makeText(parent, "取消成功", Toast.LENGTH_SHORT).show();
						// The button goes back to its signup label and is re-enabled.
						mangeActionTv.setText(R.string.actiondetail_need_signup);
						//刷新
						actionInfo.cancelSignupStatus();
						mangeActionTv.setEnabled(true);
					} else {
						// A code of 0 or below shows the server's own message.
						Toast.makeText(parent, resp.getMsg(), Toast.LENGTH_SHORT).show();
					}
					}
					});
					}
					}.start();
					ret = true;
				}
			}
			return ret;
		}
	};
	/**
	 * 跳转到评论页面
	 * 
	 * @param needLogin
	 *            未登录时是否跳转到登录页面
	 */
	public void toAddCommentsPage(boolean needLogin) {
		if (parent.getUserInfo() != null) {
			Intent intent = new Intent(parent, PbCommentActivity.class);
			// This screen reads KEY_ACTION_ID, while the other screens here use KEY_ACTIONID, so
			// each key must match its target activity.
			intent.putExtra("KEY_ACTION_ID", actionInfo.getActionID());
			JumpHelper.jump(parent, intent, false);
		} else {
			if (needLogin) {
				ToPageHelper.toLoginPage(parent, LoginActivity.REQCODE_FOR_LOGIN);
			}
		}
	}

	@Override
	public void callback(int type, Object... objects) {
		// CALLBACK_ROOT_VIEW needs exactly one argument that is an ActDetailItemView. Anything
		// else is ignored.
		switch (type) {
		case ActDetailItemView.CALLBACK_ROOT_VIEW:
			// 点击活动item
			if (objects != null && objects.length == 1
					&& objects[0] instanceof ActDetailItemView) {
				ActDetailItemView item = (ActDetailItemView) objects[0];
				respClickActionItems(item);
			}
			break;
		case ActDetailItemView.CALLBACK_RIGHT_ICON:
			// 点击聊天
			boolean isMyIndex = actionInfo.getActionLeaderID() == parent.getUserID();
			UserInfo currentUserInfo = parent.getUserInfo();
			if (!isMyIndex && currentUserInfo != null) {
				// 环信
				Intent chat_intent = new Intent(parent, HXChatActivity.class);
				chat_intent.putExtra("userId",
						actionInfo.getLeaderMobile());
				chat_intent.putExtra("nickname",
						actionInfo.getActionLeaderName());
				parent.startActivity(chat_intent);
			} else if (currentUserInfo != null) {
				// 私信（我的私信页面）
				JumpHelper.jump(parent, HXMainActivity.class);
			} else {
				ViewHelper.showToast(parent, R.string.login_first);
			}
			break;
		default:
			break;
		}
	}

	private void respClickActionItems(ActDetailItemView item) {
		// Only the leader row reacts to a tap. The leader ID becomes a String by concatenation.
		if (item == leaderItemView) {
			// 领队
			if (parent.getUserInfo() != null) {
				ToPageHelper
						.toUserProfile(parent, actionInfo.getActionLeaderID()+"");
			} else {
				ViewHelper.showToast(parent, R.string.login_first);
			}
		}
	}

	@Override
	public void dispose() {
		// Only the flag is set. The carousel is not stopped here, so callers still use stopScroll
		// for that.
		isDispose  = true;
	}

}
