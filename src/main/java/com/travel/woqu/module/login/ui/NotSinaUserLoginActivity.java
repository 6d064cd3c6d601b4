/*
 * Registers a user who signed in with a third-party account, using a mobile number typed on this
 * screen. A click reads the third-party data from the launching intent and checks that the number
 * has 11 characters. A background thread then calls the Weibo, WeChat or QQ registration chosen by
 * the bind type. On success it loads the profile, stores it in the application, starts the chat
 * login through HXlogin and opens the home screen. After the chat login, the contact list is
 * cached, with an index header for each contact.
 */
package com.travel.woqu.module.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.hx.bean.HXUser;
import com.travel.woqu.hx.db.HXUserDao;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.RespThird;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方登录后没有绑定手机号的 用户，拥有手机号的可以在该界面绑定手机号 并完成其他信息注册
 * 
 */
public class NotSinaUserLoginActivity extends RootActivity {

	private View rootView = null;
	private EditText notSinaUserLoginUserNum;
	private TextView notSianUserLoginUserButton;
	/**
	 * mobile and the fields below are refilled from the input and the intent on every click, then
	 * read by the background thread.
	 */
	private String mobile = null;
	// 第三方账号的Uid
	private String uid = null;
	private String userName = null;
	// 头像
	private String avatarUrl = null;
	// 绑定类型 1为微博 2为微信 3为QQ
	private int bindtype;
	//性别
	private String sex = "N";

	@Override
	public View initBody(Bundle savedInstanceState) {
		addLeftBtn(getBackBtnBg());
		setTitle("注册");
		rootView = ViewHelper.loadXmlForView(this, R.layout.login_sina_null);
		notSinaUserLoginUserNum = (EditText) rootView
				.findViewById(R.id.notSinaUserPhoneNum);
		notSianUserLoginUserButton = (TextView) rootView
				.findViewById(R.id.notSinaUserPhoneNum_get);
		notSianUserLoginUserButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void onClick(View v) {
		mobile = notSinaUserLoginUserNum.getText().toString().trim();
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		uid = intent.getStringExtra("uid");
		// A missing bindType gives -1, which matches no branch in the thread, so resp stays null
		// and nothing happens.
		bindtype = intent.getIntExtra("bindType", -1);
		avatarUrl = intent.getStringExtra("headUrl");
		sex = intent.getStringExtra("sex");
		if (v == notSianUserLoginUserButton) {
			// The empty check, isMobileLength and the registration all use the trimmed text, so spaces
			// do not count toward the 11 characters.
			if (!TextUtils.isEmpty(notSinaUserLoginUserNum.getText().toString()
					.trim())) {
				if (isMobileLength(mobile)) {
					// The back end is asked off the main thread
					new Thread() {
					@Override
					public void run() {
					RespThird resp = null;
					// The channel name comes from the UMENG_CHANNEL manifest metadata and is sent
					// with each registration.
					String channelName = StringUtil.getMetadata(NotSinaUserLoginActivity.this,"UMENG_CHANNEL");
					if (bindtype == 1) {
						resp = UserService.resgisterWeibo(
								mobile,
								userName, uid, channelName, avatarUrl, sex);
					} else if (bindtype == 2) {
						resp = UserService.registerWechat(
								mobile,
								userName, uid, channelName, avatarUrl, sex);
					} else if (bindtype == 3) {
						resp = UserService.registerQQ(
								mobile,
								userName, uid, channelName, avatarUrl, sex);
					}
					// A null resp (unknown bind type or no reply) ends the thread with no message;
					// a code above zero means the account was created.
					if (resp != null) {
						if (resp.getCode() > 0) {
							// 获取个人信息
							UserInfo userInfo = UserService.getUserInfo(
									resp.getUid(), resp.getUserToken(),
									resp.getUid());
							// The token and chat password come from the registration reply, and
							// the avatar and sex come from the intent; each replaces what
							// getUserInfo returned.
							userInfo.setToken(resp.getUserToken());
							userInfo.setHxPwd(resp.getHxPassword());
							userInfo.setFaceUrl(avatarUrl);
							userInfo.setSex(sex);
							CApplication app = (CApplication) NotSinaUserLoginActivity.this
									.getApplication();
							app.setUserInfo(userInfo);
							
							//登录环信
							HXlogin(resp.getUserName(), resp.getHxPassword());
							
							// CLEAR_TOP removes the activities above an existing home screen in
							// the task; the home screen is started without waiting for the chat
							// login callback.
							Intent intent1 = new Intent(NotSinaUserLoginActivity.this,
									HomeFrameActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent1);
						} else {
							// This runs off the main thread, so the failure message goes through
							// toastShowByHandler rather than Toast.
							toastShowByHandler(resp.getMsg());
						}
					}
					}
					}.start();
				} else {
					Toast.makeText(NotSinaUserLoginActivity.this, "电话号码字数不对", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(NotSinaUserLoginActivity.this, "电话号码不能为空", Toast.LENGTH_LONG)
						.show();
			}
		}
		super.onClick(v);
	}

	/**
	 * Only the length is checked, not the content: any 11 characters pass.
	 */
	private boolean isMobileLength(String mobile) {
		if (11 == mobile.length()) {
			return true;
		} else {
			return false;
		}
	};
	
	protected void HXlogin(final String username, final String password) {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// 保存当前的昵称
				CApplication.currentUserNick = username;
				// The chat nickname is set to the chat username itself.
				EMChatManager.getInstance().updateCurrentUserNick(
						CApplication.currentUserNick);
				CApplication.getInstance().setUserName(username);
				// 获取好友列表
				try {
					List<String> usernames = EMChatManager.getInstance()
							.getContactUserNames();
					Map<String, HXUser> userlist = new HashMap<String, HXUser>();
					// For each contact name an HXUser with an index header is built; after each
					// addition the whole map so far is set on the application and written through
					// HXUserDao. With no contacts, nothing is stored.
					for (String toAddUsername : usernames) {
						HXUser user = new HXUser();
						user.setUsername(toAddUsername);
						setUserHearder(toAddUsername, user);
						userlist.put(toAddUsername, user);
						CApplication.getInstance().setContactList(userlist);
						HXUserDao dao = new HXUserDao(
								NotSinaUserLoginActivity.this);
						List<HXUser> users = new ArrayList<HXUser>(
								userlist.values());
						dao.saveContactList(users);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});

	}

	/**
	 * Sets the index header of a contact. "item_new_friends" gets an empty header, and a name
	 * starting with a digit, such as "8tom", gets "#". Otherwise the first character is converted
	 * with HanziToPinyin and the first letter of its target is upper-cased, falling back to "#"
	 * when that letter is not a–z. The nick is used when set, else the username; HXlogin passes
	 * users that have only a username.
	 */
	protected void setUserHearder(String username, HXUser user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
}
