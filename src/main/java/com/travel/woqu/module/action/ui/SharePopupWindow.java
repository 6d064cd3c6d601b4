/*
 * Shows a full-screen share sheet for an action and sends the action's title, link and picture or
 * description to Sina Weibo, a WeChat chat or WeChat moments. The constructor builds the view once
 * through initUI, sizes the popup to fill the parent and sets its content. show then anchors the
 * popup at the bottom. Each click goes to one target and then dismisses the sheet. The scene set
 * before a click decides whether the title carries the action's address.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.ui.activity.BaseActivity;
import com.travel.woqu.util.ui.dialog.BasePopupWindow;

/**
 * 分享弹窗：分享到新浪微博（Sinashare）、微信好友、微信朋友圈
 */
public class SharePopupWindow extends BasePopupWindow {

	/** 分享场景 */
	public enum SHARE_SCENE {
		/** 活动详情 */
		ACTION_DETAIL,
		/** 专题 */
		TOPIC
	}

	private View rootView = null;
	private View weiboView = null;
	private View wechatView = null;
	private View momentsView = null;
	private View cancelView = null;

	private ActionInfo actionInfo = null;
	private SHARE_SCENE shareScene = SHARE_SCENE.ACTION_DETAIL;

	public SharePopupWindow(BaseActivity context, ActionInfo actionInfo) {
		super(context, null);
		this.actionInfo = actionInfo;
		initUI();
		// Filling the parent makes the inflated root cover the whole screen, so a tap outside the
		// buttons lands on rootView.
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		popupWindow.setContentView(rootView);
	}

	public void setShareScene(SHARE_SCENE shareScene) {
		this.shareScene = shareScene;
	}

	@Override
	public View initUI() {
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
			weiboView = rootView.findViewById(R.id.share_weibo);
			wechatView = rootView.findViewById(R.id.share_wechat);
			momentsView = rootView.findViewById(R.id.share_moments);
			cancelView = rootView.findViewById(R.id.share_cancel);

			// The root has the listener too, so a tap on the backdrop reaches onClick, matches no
			// target and only dismisses.
			rootView.setOnClickListener(this);
			weiboView.setOnClickListener(this);
			wechatView.setOnClickListener(this);
			momentsView.setOnClickListener(this);
			cancelView.setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void show(View parent) {
		if (parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public int getMaxWidth() {
		return 0;
	}

	@Override
	public int getMaxHeight() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		if (v == weiboView) {
			shareToWeibo();
		} else if (v == wechatView) {
			shareToWechat(false);
		} else if (v == momentsView) {
			shareToWechat(true);
		}
		// Dismisses after every click, whether or not anything was sent; a WeChat share that stops
		// because WeChat is not installed still closes the sheet.
		dismiss();
	}

	/**
	 * 分享的标题：专题用其标题，活动详情带上地点
	 */
	private String getShareTitle() {
		String title = StringUtil.nullToEmpty(actionInfo.getActionTitle());
		// Example: title "Hike" with address "West Lake" gives "Hike @West Lake" in the detail
		// scene. In the topic scene, or with an empty address, the title stays "Hike".
		if (shareScene == SHARE_SCENE.ACTION_DETAIL && !StringUtil.isEmpty(actionInfo.getAddress())) {
			title = title + " @" + actionInfo.getAddress();
		}
		return title;
	}

	private String getShareImgUrl() {
		// Only the first photo's thumbnail is used; with no photos the extra is null.
		if (!CListUtil.isEmpty(actionInfo.getPhotoList())) {
			return actionInfo.getPhotoList().get(0).getThumbUrl();
		}
		return null;
	}

	private void shareToWeibo() {
		Intent intent = new Intent(context, Sinashare.class);
		// Weibo gets a single text: the title, a space, then the Weibo link. A missing link leaves
		// the trailing space.
		intent.putExtra("title", getShareTitle() + " " + StringUtil.nullToEmpty(actionInfo.getWeiboUrl()));
		intent.putExtra("imgurl", getShareImgUrl());
		context.startActivity(intent);
	}

	private void shareToWechat(boolean isTimeline) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// Stops with a tip before any message is built when WeChat is not installed.
		if (!wxApi.isWXAppInstalled()) {
			ViewHelper.showToast(context, R.string.insert_weixin_tip);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = StringUtil.nullToEmpty(actionInfo.getWeixinUrl());
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getShareTitle();
		msg.description = StringUtil.nullToEmpty(actionInfo.getDesc());

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The flag picks the WeChat scene: timeline for moments, session for a single chat.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}
}
