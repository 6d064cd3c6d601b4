/*
 * Shows a user's home page: profile header, follow button or settings entry, and a list of that
 * user's dynamics. initBody builds the views once and starts background requests through
 * CNetProcessTask, whose doInBackground and onPostExecute both dispatch on the REQCODE values. The
 * static fields act as shared state for the pages opened from here; publishState rewrites them on
 * resume, before each jump and when the profile arrives, so they describe the page on screen.
 * Following is a toggle: isFollowed is first found by paging through the caller's follow list,
 * then flipped after each successful follow or unfollow request.
 */
package com.travel.woqu.module.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.category.ui.UserItem;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.mine.ui.adapter.DynamicListAdapter;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespSubscribeUser;
import com.travel.woqu.module.service.bean.RespUserDynamic;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.img.CCycleImageView;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;

/**
 * "我的"Tab，也是任一用户的主页（extra "userId"）：资料、发布/参加的活动、粉丝、关注/取消关注、动态；
 * 自己的主页可进入设置。
 */
public class MineActivity extends RootActivity implements IBgProcessCallback, AdapterView.OnItemClickListener {

	/** 当前主页的用户资料，SettingActivity/EditProfileActivity读取 */
	public static UserInfo userInfo = null;
	/** 大于0表示看的是别人的主页（MineActionListActivity读取） */
	public static int ista = 0;
	/** 被查看用户的uid（MineActionListActivity读取） */
	public static int tauid = 0;

	/**
	 * Each background request is told apart in the callbacks by these codes, so they must stay
	 * distinct.
	 */
	private static final int REQCODE_USERINFO = 0x5001;
	private static final int REQCODE_DYNAMIC = 0x5002;
	private static final int REQCODE_FOLLOW = 0x5003;
	private static final int REQCODE_FOLLOWED = 0x5004;

	/**
	 * Non-null after the first initBody, which makes later calls return the same view without
	 * rebuilding.
	 */
	private View rootView = null;
	private ListView listView = null;
	private CCycleImageView headIv = null;
	private TextView nameTv = null;
	private TextView signTv = null;
	private View actionView = null;
	private View fansView = null;
	private View subscribeView = null;
	private Button followBtn = null;

	private DynamicListAdapter adapter = null;
	private ArrayList<UserDynamicItem> dynamicList = new ArrayList<UserDynamicItem>();

	/** 主页所属用户 */
	private int userId = -1;
	/**
	 * True when the page's user is the signed-in user; decides title, buttons and which requests
	 * run.
	 */
	private boolean isMyIndex = false;
	/** 本页资料 */
	private UserInfo pageUserInfo = null;
	/** 是否已关注该用户（打开时从我的关注列表得出） */
	private boolean isFollowed = false;

	@Override
	public View initBody(Bundle savedInstanceState) {
		if (rootView == null) {
			// Lets code that holds this window's views reach the activity through the decor view's
			// tag.
			getWindow().getDecorView().setTag(this);
			initUserState();
			if (isMyIndex) {
				setTitle(R.string.home_tab_mine);
				addRightBtn(-1, R.string.setting);
			} else {
				setTitle(R.string.mine_title_ta);
			}
			// Inside HomeFrameActivity the tab has no back button of its own; back() passes back
			// to the parent there.
			if (!(getParent() instanceof HomeFrameActivity)) {
				addLeftBtn(getBackBtnBg(), -1);
			}

			rootView = ViewHelper.loadXmlForView(this, R.layout.activity_mine);
			listView = (ListView) rootView.findViewById(R.id.mine_dynamic_list);
			View headerView = ViewHelper.loadXmlForView(this, R.layout.mine_header);
			headIv = (CCycleImageView) headerView.findViewById(R.id.mine_head);
			nameTv = (TextView) headerView.findViewById(R.id.mine_name);
			signTv = (TextView) headerView.findViewById(R.id.mine_sign);
			actionView = headerView.findViewById(R.id.mine_action);
			fansView = headerView.findViewById(R.id.mine_fans);
			subscribeView = headerView.findViewById(R.id.mine_subscribe);
			// The subscribe entry appears only on one's own page, the follow button only on
			// another user's.
			subscribeView.setVisibility(isMyIndex ? View.VISIBLE : View.GONE);
			followBtn = (Button) headerView.findViewById(R.id.mine_follow);
			((TextView) actionView).setText(isMyIndex ? R.string.my_action : R.string.mine_action_ta);
			followBtn.setVisibility(isMyIndex ? View.GONE : View.VISIBLE);

			actionView.setOnClickListener(this);
			fansView.setOnClickListener(this);
			subscribeView.setOnClickListener(this);
			followBtn.setOnClickListener(this);

			// The header is added before setAdapter, which older Android versions require, and it
			// shifts list positions by one.
			listView.addHeaderView(headerView);
			adapter = new DynamicListAdapter(this, dynamicList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			// The requests run independently, so their results may arrive in any order; the follow
			// state is needed only on another user's page.
			new CNetProcessTask(this, REQCODE_USERINFO, null, this).execute();
			new CNetProcessTask(this, REQCODE_DYNAMIC, null, this).execute();
			if (!isMyIndex) {
				new CNetProcessTask(this, REQCODE_FOLLOWED, null, this).execute();
			}
		}
		return rootView;
	}

	/**
	 * Without the "userId" extra the page is the signed-in user's own.
	 */
	private void initUserState() {
		// The extra is a string; a non-numeric value makes parseInt throw.
		String temp = getIntent().getStringExtra("userId");
		if (temp == null) {
			userId = getUserID();
		} else {
			userId = Integer.parseInt(temp);
		}
		isMyIndex = isSelf(userId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The static fields belong to the page on screen; an own page falls back to the session user.
		publishState();
		// Redraws the header on each return to the front, but only once the profile has been
		// loaded.
		if (pageUserInfo != null) {
			refreshUserInfo();
		}
	}

	/**
	 * 写出本页状态，供MineActionActivity/MineActionListActivity/SettingActivity/EditProfileActivity读取
	 */
	private void publishState() {
		// On another user's page before their profile arrives this is null, e.g. ista 1, tauid
		// that user's id, userInfo null.
		userInfo = pageUserInfo != null ? pageUserInfo : (isMyIndex ? getUserInfo() : null);
		ista = isMyIndex ? 0 : 1;
		tauid = userId;
		// commit writes the flag synchronously, so it is on disk before the next page reads it.
		SharedPreferences.Editor editor = getSharedPreferences("isMyIndex", 0).edit();
		editor.putBoolean("isMyIndex", isMyIndex);
		editor.commit();
	}

	private void refreshUserInfo() {
		// nullToEmpty keeps absent fields from reaching the views as null.
		ViewHelper.showImage(StringUtil.nullToEmpty(pageUserInfo.getFaceUrl()), headIv);
		nameTv.setText(StringUtil.nullToEmpty(pageUserInfo.getUserName()));
		signTv.setText(StringUtil.nullToEmpty(pageUserInfo.getSign()));
		// Once loaded, the other user's name replaces the generic title set in initBody.
		if (!isMyIndex) {
			setTitle(StringUtil.nullToEmpty(pageUserInfo.getUserName()));
		}
	}

	private void refreshFollowBtn() {
		followBtn.setText(isFollowed ? R.string.attention_cancel : R.string.attention);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == actionView) {
			// Republished so the next page reads this page's user, even if another MineActivity
			// changed the statics meanwhile.
			publishState();
			JumpHelper.jump(this, MineActionActivity.class);
		} else if (v == fansView) {
			// The fans page is for the page's user, not necessarily the signed-in one.
			ToPageHelper.toUserFans(this, "" + userId);
		} else if (v == subscribeView) {
			JumpHelper.jump(this, MineSubscribeActivity.class);
		} else if (v == followBtn) {
			// The result comes back to respFollow, which flips isFollowed only on success.
			new CNetProcessTask(this, REQCODE_FOLLOW, null, this).execute();
		}
	}

	@Override
	public void onClickRightBtn() {
		// 设置（只在自己的主页出现）
		if (isMyIndex) {
			publishState();
			JumpHelper.jump(this, SettingActivity.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header: with one header, position 1 is dynamicList index 0, and a
		// tap on the header gives -1 and is ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < dynamicList.size()) {
			ToPageHelper.toActionDetail(this, "" + dynamicList.get(index).getTid(), 0);
		}
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		if (reqCode == REQCODE_USERINFO) {
			// Runs off the UI thread; the signed-in user's id and token identify the caller and
			// userId is the user being viewed.
			return UserService.getUserInfo(getUserID(), getToken(), userId);
		} else if (reqCode == REQCODE_DYNAMIC) {
			// Only the first page of dynamics is requested.
			return UserService.getUserDynamicList(1, getUserID(), getToken(), userId);
		} else if (reqCode == REQCODE_FOLLOW) {
			// Passes !isFollowed, the opposite of the current state, so the same button follows
			// and unfollows.
			return UserService.subscribeUser(getUserID() + "", getToken(), userId + "", !isFollowed);
		} else if (reqCode == REQCODE_FOLLOWED) {
			return isInMySubscribes();
		}
		return null;
	}

	/** 该用户是否在我的关注列表里（逐页查找） */
	private boolean isInMySubscribes() {
		// Pages are fetched one by one until a match: with three pages and the user on page 2, two
		// requests run and true is returned; a null, failed or empty page ends the search with
		// false.
		for (int page = 1; ; page++) {
			RespSubscribeUser resp = UserService.getMysubscribeUser(page, getToken(), getUserID());
			if (resp == null || !resp.isSuccess() || CListUtil.isEmpty(resp.getUserList())) {
				return false;
			}
			for (UserItem item : resp.getUserList()) {
				if (item.getUid() == userId) {
					return true;
				}
			}
			// A totalPage of 0 or 1 ends the loop after the first page.
			if (page >= resp.getTotalPage()) {
				return false;
			}
		}
	}

	@Override
	public void onPreExecute(int reqCode) {
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
	}

	@Override
	public void onPostExecute(int reqCode, Object obj) {
		if (reqCode == REQCODE_USERINFO) {
			respUserInfo(obj);
		} else if (reqCode == REQCODE_DYNAMIC) {
			respDynamic(obj);
		} else if (reqCode == REQCODE_FOLLOW) {
			respFollow(obj);
		} else if (reqCode == REQCODE_FOLLOWED) {
			// A null or non-Boolean result counts as not followed.
			isFollowed = Boolean.TRUE.equals(obj);
			refreshFollowBtn();
		}
	}

	private void respUserInfo(Object obj) {
		String tip = null;
		// Anything that is not a successful UserInfo, including null, leads to a tip.
		if (obj instanceof UserInfo && ((UserInfo) obj).isSuccess()) {
			pageUserInfo = (UserInfo) obj;
			// Published right away so the statics carry the loaded profile instead of the session
			// fallback.
			publishState();
			refreshUserInfo();
		} else {
			if (obj instanceof UserInfo) {
				tip = ((UserInfo) obj).getMsg();
			}
			// The back end's message is shown when present, otherwise the generic failure text.
			if (StringUtil.isEmpty(tip)) {
				tip = getString(R.string.get_data_failure);
			}
			ViewHelper.showToast(this, tip);
		}
	}

	private void respDynamic(Object obj) {
		if (obj instanceof RespUserDynamic && ((RespUserDynamic) obj).isSuccess()) {
			ArrayList<UserDynamicItem> tempList = ((RespUserDynamic) obj).getDynamicList();
			// Replaced only on success; a failed reply leaves the shown list as it was.
			dynamicList.clear();
			if (!CListUtil.isEmpty(tempList)) {
				dynamicList.addAll(tempList);
			}
			adapter.changeData(dynamicList);
		}
	}

	private void respFollow(Object obj) {
		boolean isSuccess = obj instanceof RespBase && ((RespBase) obj).isSuccess();
		if (isSuccess) {
			// The toast is chosen before the flip: isFollowed true here means an unfollow
			// succeeded.
			ViewHelper.showToast(this, isFollowed ? R.string.cancel_subsctibe_user_success : R.string.subsctibe_user_success);
			isFollowed = !isFollowed;
			refreshFollowBtn();
		} else {
			// On failure isFollowed is left unchanged, so the button text still matches the last
			// known state.
			ViewHelper.showToast(this, isFollowed ? R.string.cancel_subsctibe_user_failure : R.string.subsctibe_user_failure);
		}
	}

	@Override
	public void onRespCancel(int reqCode) {
	}

	@Override
	public void dispose() {
	}

	/**
	 * When hosted inside HomeFrameActivity, back is handled by that parent.
	 */
	public void back() {
		// As a tab inside HomeFrameActivity, back is handled by that parent; otherwise the normal
		// back runs.
		if (getParent() instanceof HomeFrameActivity) {
			((HomeFrameActivity) getParent()).back();
		} else {
			super.back();
		}
	}
}
