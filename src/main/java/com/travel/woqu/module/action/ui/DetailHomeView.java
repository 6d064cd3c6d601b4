/*
 * Fills the detail layout for one loaded activity and handles clicks on it. The constructor looks
 * up the views, attaches the photo adapter, shows the default picture and adds the time and
 * address rows. DetailActivity then calls refresh with the loaded ActionInfo, which fills title,
 * price, pay type, time, description page, photos and comments. The stored actionInfo is what
 * share, signup, comments, the big-photo view and chat read later. The photo carousel starts near
 * Integer.MAX_VALUE / 2, aligned to a multiple of the photo count, and every page index is reduced
 * modulo that count. Actions that need login open the login page, and
 * DetailActivity.onActivityResult calls back into doLogin or toAddCommentsPage.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.IDispose;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.viewpager.AutoScrollViewPager;

import java.util.ArrayList;

/**
 * 活动详情>概况页面
 */
public class DetailHomeView implements View.OnClickListener, ICallback, ViewPager.OnPageChangeListener, IDispose {
	
	/**
	 * Message code for the delayed handler in refreshPhotoList.
	 */
	private final int MSG_WAIT = 23; 
	/**
	 * Milliseconds in one day, used to turn a time span into whole days.
	 */
	private final long ONE_DAY = 24 * 60 * 60 * 1000;// 1天的毫秒数
	/**
	 * Carousel interval in milliseconds.
	 */
	private final static int TIME_SPAN = 6000; //无限轮播时间间隔

	/** view root view **/
	private View rootView = null;
	
	/** activity **/
	private DetailActivity parent;
	
	/** 活动详细页背景 **/
	private ImageView defaultPhotoIv = null;
	
	/** 图片描述标题 **/
	private TextView photoTipTv = null;
	
	/** 轮播图 **/
	private AutoScrollViewPager photoViewPager = null;
	
	/** 活动title **/
	private TextView actTitleTv = null;
	
	/** 活动分类标签 **/
	private TextView actCateTv = null;
	
	/** 活动内容描述 **/
	private WebView actDescTv = null;
	
	/** 活动价格标题**/
	private TextView actPrice = null;
	
	/** 支付方式 **/
	private TextView actPayType = null;
	
	/** 活动时间 地点 **/
	private LinearLayout itemLayout = null;
	
	/** 活动评论 **/
	private LinearLayout commentsLayout = null;
	
	/** 查看更多（所有）评论TextView **/
	private TextView allCommentsBtn = null;
	
	/** 活动地址Item UI**/
	private ActDetailItemView addressItemView = null;
	
	/** 时间Item UI**/
	private ActDetailItemView timeItemView = null;
	
	/** 活动详情layout **/
	private View detailView = null;
	
	/** viewPager 适配器**/
	private UnlimitedViewpageAdapter viewPagerAdapter = null;
	
	/** 活动信息 **/
	private ActionInfo actionInfo = null;
	
	/** 活动简介slogan **/
	private TextView sloganTv;
	
	/** 参与方式 **/
	private TextView joinType;
	
	/** dispose后为true,不再处理轮播消息 */
	private boolean isDispose = false;
	
	/**
	 * Kept so that a popup still showing is dismissed before a new one opens.
	 */
	private SharePopupWindow sharePopupWindow = null;
	
	/**
	 * Set by the delayed handler in refreshPhotoList about one second after photos load.
	 */
	private boolean isInit = false;
	
	/**
	 * 构造函数
	 * @param parent
	 * @param rootView
	 */
	public DetailHomeView(DetailActivity parent, View rootView) {
		this.parent = parent;
		this.rootView = rootView;
		
		initUI();
	}
	
	/**
	 * The time row is added before the address row, so it appears first in itemLayout.
	 */
	private void initUI(){
		detailView = rootView.findViewById(R.id.act_detail);
		defaultPhotoIv = (ImageView) rootView.findViewById(R.id.actdetail_defaultphoto);
		photoTipTv = (TextView) rootView.findViewById(R.id.actdetail_photodesc);
		photoViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.actdetail_viewpager);
		
		actTitleTv = (TextView) rootView.findViewById(R.id.actdetail_acttitle);
		
		actCateTv = (TextView) rootView.findViewById(R.id.category);
		
		actDescTv = (WebView) rootView.findViewById(R.id.actdetail_actdesc);
		
		actPrice = (TextView) rootView.findViewById(R.id.action_price);
		
		actPayType = (TextView) rootView.findViewById(R.id.action_paytype);
		
		// JavaScript is enabled for the description page that refresh loads.
		actDescTv.getSettings().setJavaScriptEnabled(true);
		
		itemLayout = (LinearLayout) rootView.findViewById(R.id.actdetail_itemlayout);
		allCommentsBtn = (TextView) rootView.findViewById(R.id.actdetail_alldiscuss);
		commentsLayout = (LinearLayout) rootView.findViewById(R.id.actdetail_commentslayout);
		
		viewPagerAdapter = new UnlimitedViewpageAdapter(parent, this);
		photoViewPager.setAdapter(viewPagerAdapter);

		allCommentsBtn.setOnClickListener(this);
		
		sloganTv = (TextView) rootView.findViewById(R.id.slogan_summary);
		joinType = (TextView) rootView.findViewById(R.id.join_type);
		
		setDefaultPhoto(true);
		
		initActionItems();
	}
	
	/**
	 *  分享
	 */
	public void share(){
		// Does nothing before refresh; each call builds a new popup from the current actionInfo.
		if(actionInfo != null) {
			if (sharePopupWindow != null && sharePopupWindow.isShowing()) 
	        	sharePopupWindow.dismiss();
	        
	        sharePopupWindow = new SharePopupWindow(this.parent, actionInfo);
			sharePopupWindow.setShareScene(SharePopupWindow.SHARE_SCENE.ACTION_DETAIL);
			sharePopupWindow.show(rootView);
		}
	}
	
	/**
	 * 填写报名信息
	 */
	public void doSignup() {
		if(actionInfo != null) {
			Intent intent = new Intent(parent,SignupActivity.class);
			intent.putExtra("KEY_ACTIONINFO", actionInfo);
			// The required-field list is sent only when it has entries.
			if(!CListUtil.isEmpty(actionInfo.getRequiredList())) {
				intent.putExtra("KEY_REQUIRED", actionInfo.getRequiredList());
			}
			JumpHelper.jump(parent,intent);
		}else{
			ViewHelper.showToast(parent, R.string.param_error);
	  	}
	}
	
	/**
	 * 检查登录 
	 * 
	 * @param needLogin
	 */
	public void doLogin(boolean needLogin) {
		// Logged-in users go to signup. Otherwise the login page opens only when needLogin is
		// true, and the login result brings DetailActivity back here with false.
		if (parent.getUserInfo() != null)
			doSignup();
		else if (needLogin) {
			ToPageHelper.toLoginPage(parent,
					LoginActivity.REQAPPLY_FOR_LOGIN);
		}
	}
	
	/**
	 * 初始化ActionItems
	 */
	private void initActionItems() {
		// The time row starts with no title and the address subtitle starts with 0; refresh fills
		// in both.
		timeItemView = new ActDetailItemView(parent, R.drawable.icon_actdetail_time,
				parent.getString(R.string.actiondetail_time_title), null,
		parent.getResources().getColor(R.color.CFB5D24), -1, this);
		
		itemLayout.addView(timeItemView.getRootView(R.dimen.h17dip, R.dimen.h0dip));
		
		addressItemView = new ActDetailItemView(parent, R.drawable.icon_actdetail_address,
				parent.getString(R.string.actiondetail_address_title), 
				parent.getString(R.string.actiondetail_address_subtitle, 0),
		parent.getResources().getColor(R.color.color_title_bottom), -1, this);
		
		itemLayout.addView(addressItemView.getRootView(R.dimen.h17dip, R.dimen.h0dip));
	}
	
	/**
	 * 设置当前是否显示默认图片
	 * 
	 * @param isDefault
	 */
	private void setDefaultPhoto(boolean isDefault) {
		// Only one of the two is shown: the default image, or the carousel with its counter.
		if(isDefault){
			photoViewPager.setVisibility(View.GONE);
			photoTipTv.setVisibility(View.GONE);
			defaultPhotoIv.setVisibility(View.VISIBLE);
		}else {
			photoViewPager.setVisibility(View.VISIBLE);
			photoTipTv.setVisibility(View.VISIBLE);
			defaultPhotoIv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示数据
	 * 
	 * @param actionInfo
	 */
	public void refresh(final ActionInfo actionInfo){
		// A null argument is ignored, and the previous content stays.
		if(actionInfo != null){
			this.actionInfo = actionInfo;
			
			actTitleTv.setText(StringUtil.nullToEmpty(actionInfo.getActionTitle()));
			actCateTv.setText(actionInfo.getCateName());
			addressItemView.setTitle(StringUtil.nullToEmpty(actionInfo.getAddress()));
			addressItemView.setSubTitle(parent.getString(R.string.actiondetail_address_subtitle, StringUtil.nullToEmpty(actionInfo.getDistance())));
			
			// A missing cost or one of zeros only, such as "0" or "0.00", shows the free label
			// instead of a price.
			if(StringUtil.nullToEmpty(actionInfo.getCost()).matches("[0.]*")){
				actPrice.setText(parent.getString(R.string.actiondetail_cost_free));
			} else {
				actPrice.setText(parent.getString(R.string.actiondetail_cost_title) + StringUtil.nullToEmpty(actionInfo.getCost()));
			}
			
			// A pay type of 1 shows the online label; any other value hides the view.
			if (actionInfo.getPayType() == 1) {
				actPayType.setText(parent.getString(R.string.pay_online)); // 在线支付
			} else {
				actPayType.setVisibility(View.GONE);
			}
			
			timeItemView.setTitle(getActionTime());
			
			// The description is loaded as a URL, not as HTML text.
			actDescTv.loadUrl(actionInfo.getActivityDesc());
			
			sloganTv.setText("“"+ actionInfo.getSummary() +"”");
			joinType.setText(actionInfo.getJoinType());
			
			refreshPhotoList();
			
			refreshCommentsList(actionInfo.getCommentsList());
		}
	}

	
	/**
	 * 加载活动评论
	 * 
	 * @param commentsList
	 */
	private void refreshCommentsList(ArrayList<CommentsInfo> commentsList) {
		// The previous comments make way for these.
		if(commentsLayout != null){
			commentsLayout.removeAllViews();
		}
		if (!CListUtil.isEmpty(commentsList)) {
			// A divider goes between items but not after the last: 3 comments add 3 items and 2
			// lines.
			for (int i = 0; i < commentsList.size(); i++) {
				CommentsItemView itemView = new CommentsItemView(parent);
				itemView.refresh(commentsList.get(i));
				
				if(commentsLayout != null){
					commentsLayout.addView(itemView.getRootView());
					
					if (i != commentsList.size() - 1){
						commentsLayout.addView(createLineView());
					}
				}
			}
		}
	}
	
	/**
	 * 创建分割线
	 * 
	 * @return
	 */
	private View createLineView() {
		// Full-width divider 1 pixel tall.
		View view = new View(parent);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(parent.getResources().getColor(R.color.CEAEAEA));
		
		return view;
	}
	
	/**
	 * 启动轮播图
	 */
	public void startScroll() {
		if (photoViewPager != null)
			photoViewPager.startAutoScroll();
	}

	/**
	 * 停止轮播图
	 */
	public void stopScroll() {
		if (photoViewPager != null)
			photoViewPager.stopAutoScroll();
	}
	
	/**
	 * 加载轮播图
	 */
	private void refreshPhotoList() {
		if(actionInfo != null){
			if (CListUtil.isEmpty(actionInfo.getPhotoList())) {
				setDefaultPhoto(true);
			} else {
				setDefaultPhoto(false);
				
				// Scrolling is turned on here, and the delayed handler below turns it off again
				// after 1000 ms.
				photoViewPager.setScroll(true);
				
				// 从中间位置开始，以便向两侧无限滑动
				photoViewPager.setCurrentItem(Integer.MAX_VALUE / 2 
						- (Integer.MAX_VALUE / 2 % actionInfo.getPhotoList().size()));
				photoViewPager.setInterval(TIME_SPAN);// 设置轮播间隔
				photoViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);// 设置边界模式
				photoViewPager.setOnPageChangeListener(this);
				
				viewPagerAdapter.changeList(actionInfo.getPhotoList());
				
				photoTipTv.setText( 1+ "/" + actionInfo.getPhotoList().size());
				
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Once dispose has run, the delayed message changes nothing.
						if (!isDispose) {
							isInit = true;
							photoViewPager.setScroll(false);
						}
					}
				};
				
				handler.sendEmptyMessageDelayed(MSG_WAIT, 1000);
			}
		}
	}
	
	/**
	 * 获取活动天数信息
	 * 
	 * @return
	 */
	private String getActionRemainDay() {
		int remindDay = 0;
		if(actionInfo != null){
			// Whole days left are cut down to an integer, so 36 hours gives 1; a past end time
			// gives 0.
			remindDay = (int) ((actionInfo.getActionEndTime() - System
					.currentTimeMillis()) / ONE_DAY);
			if (remindDay < 0)
				remindDay = 0;
		}
		
		return parent.getString(R.string.actiondetail_time_subtitle, remindDay
				+ "");
	}

	/**
	 * 轮播图事件监听接口
	 */
	@Override
	public void onPageSelected(int tabIndex) {
		// Example: page 1073741825 with 4 photos gives index 1 and the label "2/4".
		if (actionInfo != null && !CListUtil.isEmpty(actionInfo.getPhotoList())) {
			int size = actionInfo.getPhotoList().size();
			tabIndex = tabIndex % size;
			
			photoTipTv.setText( (tabIndex + 1) + "/" + size);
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
		// Returns an empty string before refresh.
		String s = "";
		if(actionInfo != null){
			long start = actionInfo.getActionStartTime();
			long end = actionInfo.getActionEndTime();
			s = DateUtil.getStartTime(start, end)
					+ " - " + DateUtil.getEndTime(start, end);
		}
		
		return s;
	}

	@Override
	public void onClick(View v) {
		// Clicks come either from the all-comments button or from a photo page whose parent is the
		// pager.
		if(v == allCommentsBtn){
			// Before the detail has loaded there is no activity to list comments for.
			if(actionInfo == null) {
				return;
			}
			Intent intent = new Intent(parent, CommentListActivity.class);
			intent.putExtra("KEY_ACTIONID", actionInfo.getActionID());
			JumpHelper.jump(parent, intent, false);
		} else if (v.getParent() == photoViewPager) {
			// 查看大图
			ViewHelper.showBigPhoto(parent, actionInfo.getPhotoList().get(photoViewPager.getCurrentItem() % actionInfo.getPhotoList().size()).getBigUrl());
		}
	}
	
	/**
	 * 进入评论页
	 * 
	 * @param needLogin
	 */
	public void toAddCommentsPage(boolean needLogin) {
		// Opens the comment page for the loaded activity. When logged out and needLogin is true,
		// it opens login with the request code that DetailActivity maps back here.
		if (parent.getUserInfo() != null) {
			Intent intent = new Intent(parent, PbCommentActivity.class);
			intent.putExtra("KEY_ACTION_ID", actionInfo
					.getActionID());
			JumpHelper.jump(parent, intent, false);
		} else if (needLogin) {
			ToPageHelper.toLoginPage(parent,
					LoginActivity.REQCODE_FOR_LOGIN);
		}
	}

	@Override
	public void callback(int callbackType, Object... params) {
		boolean isMyIndex = true;
		
		switch(callbackType){
			case ActDetailItemView.CALLBACK_ROOT_VIEW: 
				// A root-view callback is acted on only when it carries exactly one
				// ActDetailItemView.
				if (params != null && params.length == 1 && params[0] instanceof ActDetailItemView) {
					ActDetailItemView itemView = (ActDetailItemView)params[0];
					respClickActionItems(itemView);
				}
				break;
			case ActDetailItemView.CALLBACK_RIGHT_ICON:
				// The current user counts as the leader only when their user id equals the leader
				// id. A logged-in non-leader opens chat with the leader, using the leader's mobile
				// as the chat id. A logged-in leader opens the chat main page. A logged-out user
				// gets a toast.
				if(actionInfo.getActionLeaderID() != parent.getUserID())
					isMyIndex = false;
				UserInfo userInfo = parent.getUserInfo();
				if(!isMyIndex && userInfo != null){
					Intent chat_intent = new Intent(parent, HXChatActivity.class);
					chat_intent.putExtra("userId", actionInfo.getLeaderMobile());
					chat_intent.putExtra("nickname", actionInfo.getActionLeaderName());
					parent.startActivity(chat_intent);
				} else {
					if(userInfo != null){
						JumpHelper.jump(parent, HXMainActivity.class);
					} else {
						ViewHelper.showToast(parent,
								R.string.login_first);
					}
				}
				break;
		}
	}
	
	/**
	 * 处理活动详情 Item点击事件
	 * 
	 * @param itemView
	 */
	private void respClickActionItems(ActDetailItemView itemView) {
	}
	
	@Override
	public void dispose() {
		// Only sets the flag; the photo handler checks it before it acts.
		isDispose = true;
	}
}
