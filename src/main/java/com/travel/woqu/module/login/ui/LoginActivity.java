/*
 * Runs the login screen: a username and password form, plus entry points for QQ, Weibo and WeChat
 * login. Password login goes from doOpt to a CNetProcessTask, which calls doInBackground and then
 * onPostExecute. There the UserInfo is stored in CApplication and saved offline, and HXlogin
 * starts the Easemob chat login. The QQ and Weibo callbacks get a profile from their platform and
 * ask UserService whether that id has an account; if it does, they load the user, log into chat
 * and open HomeFrameActivity, and if not, they open NotSinaUserLoginActivity with the profile. The
 * fields token, hxPwd, selfUid and mobile carry values from doInBackground to onPostExecute, and a
 * non-null optTask blocks a second submission.
 */
package com.travel.woqu.module.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.travel.woqu.R;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.hx.bean.HXUser;
import com.travel.woqu.hx.db.HXUserDao;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.RespThird;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.util.JumpHelper;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.json.GsonUtil;
import com.travel.woqu.util.offline.OffLineUtil;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、登录界面
 */
public class LoginActivity extends RootActivity implements IBgProcessCallback {

	/**
	 * Used as the log tag when mListener reports a Weibo error.
	 */
	private static final String TAG = LoginActivity.class.getName();

	public static final int REQAPPLY_FOR_LOGIN = 23453433;
	public static final int REQCODE_FOR_LOGIN = 23453434;

	/**
	 * Request codes given to CNetProcessTask and switched on in doInBackground and onPostExecute;
	 * the clicks in this class only issue REQCODE_LOGIN, and REQCODE_REGIST only changes the
	 * waiting tip in doOpt.
	 */
	private final int REQCODE_LOGIN = 2344;
	private final int REQCODE_REGIST = 2345;

	private View rootView = null;

	private EditText userNameEt = null;
	private EditText pwdEt = null;
	private EditText repertPwdEt = null;
	private View loginBtn = null;
	private TextView findPwdBtn = null; // 找回密码
	private ImageView qqIv = null;
	private ImageView sinaIv = null;
	private ImageView wechatIv = null;

	/**
	 * Non-null while a login request runs; onPostExecute and onRespCancel set it back to null so
	 * doOpt can start another.
	 */
	private CBgProcessTask optTask = null;
	/**
	 * Taken from the first login response, because doInBackground then replaces that response with
	 * the getUserInfo result; onPostExecute copies these values back onto the profile.
	 */
	private String token = null;
	private String hxPwd = null;
	/**
	 * Stays -1 until a password login succeeds.
	 */
	private int selfUid = -1;
	private String mobile;
	
	/**
	 * The Weibo uid as a string, set in mListener and used as the account key for loginWeibo.
	 */
	private String uid;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// The view is built once; later calls return the cached rootView, so listeners and SDK
		// objects are created once per activity instance.
		if (rootView == null) {
			addLeftBtn(this.getCloseBtnBg());
			this.addRightBtn(-1, R.string.regist_title);
			this.setTitle(R.string.login_login);

			rootView = ViewHelper.loadXmlForView(this, R.layout.login);
			userNameEt = (EditText) rootView.findViewById(R.id.login_username); // 登录用户名
			pwdEt = (EditText) rootView.findViewById(R.id.login_pwd); // 密码
			repertPwdEt = (EditText) rootView.findViewById(R.id.login_repert_pwd); // 再次输入密码
			loginBtn = rootView.findViewById(R.id.login_login); // 登录
			findPwdBtn = (TextView) rootView.findViewById(R.id.login_findpwd); // 找回密码
			findPwdBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			qqIv = (ImageView) rootView.findViewById(R.id.login_qq); // qq登录
			sinaIv = (ImageView) rootView.findViewById(R.id.login_sina); // sina登录
			wechatIv = (ImageView) rootView.findViewById(R.id.login_wechat); // wechat登录

			// The activity is the listener for all five controls, and onClick tells them apart by
			// comparing view identity.
			loginBtn.setOnClickListener(this);
			qqIv.setOnClickListener(this);
			sinaIv.setOnClickListener(this);
			wechatIv.setOnClickListener(this);
			findPwdBtn.setOnClickListener(this);
			// mWeiboAuth and mTencent are created with the view; doQQLogin and onActivityResult
			// use mTencent.
			mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		}

		return rootView;
	}

	private SsoHandler mSsoHandler;
	/** 显示用户信息的接口 */
	private UsersAPI mUsersAPI;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the Weibo SSO handler and to the QQ SDK so their own callbacks
		// fire; each is skipped while its field is null.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClickLeftBtn() {

		// Inside the HomeFrameActivity tab host, closing hides the keyboard and returns to the
		// previous tab, and a getPreTab of -1 leaves the tab as it is. Standalone, it calls
		// back().
		if (this.getParent() instanceof HomeFrameActivity) {
			HomeFrameActivity fa = (HomeFrameActivity) this.getParent();
			View v = fa.getCurrentFocus();
			if (v != null) {
				SoftInputUtil.hideSoftInput(fa, v);
			}

			if (fa.getPreTab() != -1) {
				fa.setCurrentTab(fa.getPreTab());
			}
		} else {
			super.back();
		}
	}

	@Override
	public void onClickRightBtn() {
		this.jump2Regist(true);
	}

	@Override
	public void dispose() {
	}

	// 跳转到注册页面
	// 1:true:注册页面 2:false:重置密码页面
	private void jump2Regist(boolean isRegist) {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Starts in reset-password mode; only isRegist true switches it to FOR_REGIST.
		int forPage = RegisterActivity.FOR_GETBACK_PWD;
		if (isRegist) {
			forPage = RegisterActivity.FOR_REGIST;
		}

		intent.putExtra(RegisterActivity.KEY_FOR, forPage);

		JumpHelper.jump(this, intent);
	}

	// 跳转到验证页面
	private void jump2Captcha() {
		Intent intent = new Intent(this, CaptchaActivity.class);
		// Find-password opens the captcha page in get-back-password mode instead of calling
		// jump2Regist(false).
		intent.putExtra(CaptchaActivity.KEY_FOR, CaptchaActivity.FOR_GETBACK_PWD);
		JumpHelper.jump(this, intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == loginBtn) {
			this.doOpt(REQCODE_LOGIN);
		} else if (v == findPwdBtn) {
			jump2Captcha();
		} else if (v == wechatIv) {
			// The WeChat API object is created and registered on every tap. If WeChat is not
			// installed, only a toast appears; otherwise an auth request with scope
			// snsapi_userinfo and a fixed state string is sent.
			wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			wx_api.registerApp("YOUR_WX_APP_ID");
			if (wx_api.isWXAppInstalled()) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				wx_api.sendReq(req);
			} else {
				Toast.makeText(this, R.string.insert_weixin_tip,
						Toast.LENGTH_SHORT).show();
			}
		} else if (v == sinaIv) {
			// Weibo login is handed to the Sinalogin activity.
			Intent intent = new Intent(this, Sinalogin.class);
			startActivity(intent);
		} else if (v == qqIv) {
			doQQLogin();
		}
	}

	private void doQQLogin() {
		// The result reaches mQQListener once onActivityResult forwards it to mTencent.
		mTencent.login(this, QQ_SCOPE, mQQListener);
	}

	private Tencent mTencent;
	private static final String QQ_SCOPE = "all";
	private IWXAPI wx_api;

	private IUiListener mQQListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			JSONObject json = (JSONObject) o;
			// The token and openid must be set first, because getQQUserInfo only runs when
			// mTencent has a valid session.
			initOpenidAndToken(json);
			getQQUserInfo();
		}

		@Override
		public void onError(UiError uiError) {
			ViewHelper.showToast(LoginActivity.this, uiError.errorMessage);
		}

		@Override
		public void onCancel() {
			ViewHelper.showToast(LoginActivity.this, R.string.login_cancel);
		}
	};

	/**
	 * Reads access_token, expires_in and openid, and sets them on mTencent only if all three are
	 * non-empty. A missing key makes getString throw; the exception is caught and the session
	 * stays unset, so getQQUserInfo then does nothing.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	private void getQQUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(this, mTencent.getQQToken());
			info.getUserInfo(new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					JSONObject json = (JSONObject) response;
					try {
						String nickname = json.getString("nickname");
						String headUrl = json.getString("figureurl");
						String sex = "";
						// Only a gender of 男 maps to M; any other value, including an empty one,
						// maps to F. A missing field throws and ends up in the catch below.
						if (json.getString("gender").equals("男")) {
							sex = "M";
						} else {
							sex = "F";
						}
						// The QQ openid is the account key. Code -3 opens NotSinaUserLoginActivity
						// with bindType 3 and the QQ nickname, avatar and sex; any other code
						// loads the bound account.
						RespThird bean = UserService.loginQQ(mTencent
								.getOpenId());

						if (-3 == bean.getCode()) {
							Intent intent = new Intent(LoginActivity.this,
									NotSinaUserLoginActivity.class);
							intent.putExtra("userName", nickname)
									.putExtra("uid", mTencent.getOpenId())
									.putExtra("bindType", 3)
									.putExtra("headUrl", headUrl)
									.putExtra("sex", sex);
							startActivity(intent);
						} else {
							UserInfo userInfo = UserService.getUserInfo(
									bean.getUid(), bean.getUserToken(),
									bean.getUid());
							// The token and chat password come from the bind response, not from
							// getUserInfo, so they are put on the profile before it is published
							// to CApplication.
							userInfo.setToken(bean.getUserToken());
							userInfo.setHxPwd(bean.getHxPassword());
							CApplication app = (CApplication) getApplication();
							app.setUserInfo(userInfo);
							HXlogin(bean.getUserName(), bean.getHxPassword());
							Intent intent = new Intent(LoginActivity.this,
									HomeFrameActivity.class);
							// With CLEAR_TOP, a HomeFrameActivity already in the task has the
							// activities above it removed; this activity then finishes.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	// 检查输入
	private boolean checkInput() {
		// Checks the username and then the password, and stops at the first error, which is set on
		// that field and focused. The username must be 3 to 15 characters and the password 6 to
		// 10; for example, a 2-character name fails before the password is read.
		boolean isPass = false;

		// 检查 用户名
		String userName = StringUtil.nullToEmpty(userNameEt.getText().toString());
		if (StringUtil.isEmpty(userName)) {
			userNameEt.setError(this.getString(R.string.login_empty_username_tip));
			userNameEt.requestFocus();
		} else if (userName.length() < 3
				|| userName.length() > 15) {
			userNameEt.setError(this
					.getString(R.string.login_username_range_tip));
			userNameEt.requestFocus();
		} else {
			String pwd = StringUtil.nullToEmpty(pwdEt.getText().toString());

			if (StringUtil.isEmpty(pwd)) {
				pwdEt.setError(this.getString(R.string.login_empty_pwd_tip));
				pwdEt.requestFocus();
			} else if (pwd.length() < 6
					|| pwd.length() > 10) {
				pwdEt.setError(this.getString(R.string.login_pwd_range_tip));
				pwdEt.requestFocus();
			} else {
				isPass = true;
			}
		}

		return isPass;
	}

	// 执行操作
	private void doOpt(int reqCode) {

		// If validation fails, doOpt returns quietly, since checkInput has already marked the
		// field.
		if (this.checkInput()) {
			String tip = this.getString(R.string.login_loginning);
			if (reqCode == REQCODE_REGIST) {
				tip = this.getString(R.string.login_registing);
			}

			// Only one task at a time: a tap while optTask is set just shows the wait tip.
			if (optTask == null) {
				optTask = new CNetProcessTask(this, reqCode, tip, this);
				optTask.execute();
			} else {
				ViewHelper.showToast(this, R.string.wait_tip);
			}
		}
	}

	@Override
	public Object doInBackground(int reqCode, Object... params) {
		UserInfo info = null;
		switch (reqCode) {
		case REQCODE_LOGIN:
			info = UserService.login(
					StringUtil.nullToEmpty(userNameEt.getText().toString()),
					StringUtil.nullToEmpty(pwdEt.getText().toString()));
			if (info != null && info.isSuccess()) {
				this.token = info.getToken();
				this.hxPwd = info.getHxPwd();
				this.selfUid = info.getUid();
				this.mobile = info.getMobile();
				info = UserService.getUserInfo(info.getUid(), this.token,
						info.getUid());
			}
			break;

		default:
			break;
		}

		return info;
	}

	@Override
	public void onPreExecute(int reqCode) {
	}

	@Override
	public void onProgressUpdate(int reqCode, Object... values) {
	}

	@Override
	public void onPostExecute(int reqCode, Object result) {

		/** 注册、登录 */
		if (reqCode == REQCODE_LOGIN) {
			boolean isSuccess = false;
			String tip = null;
			// Success needs a UserInfo whose isSuccess is true. It gets back the saved token,
			// hxPwd, uid and mobile, is published to CApplication, and is saved offline as JSON
			// under JSON_USERINFO.
			if (result instanceof UserInfo) {
				UserInfo ur = (UserInfo) result;
				if (ur != null && ur.isSuccess()) {
					isSuccess = true;
					ur.setToken(this.token);
					ur.setHxPwd(this.hxPwd);
					ur.setUid(this.selfUid);
					ur.setMobile(this.mobile);

					CApplication app = (CApplication) getApplication();
					app.setUserInfo(ur);

					OffLineUtil.saveJons2DB(
							"JSON_USERINFO",
							GsonUtil.toJson(ur));
				} else {
					tip = ur.getMsg();
				}
			}

			// On failure the server message is shown, or login_failure when that message is empty.
			if (!isSuccess) {
				if (StringUtil.isEmpty(tip)) {
					tip = this.getString(R.string.login_failure);
				}
				ViewHelper.showToast(this, tip);
			} else {
				optTask.closeWaitingDialog();
				// 登陆成功，需要登陆环信
				CApplication app = (CApplication) getApplication();

				// Chat login uses the mobile number copied onto the profile above as the username,
				// and hxPwd as the password.
				HXlogin(app.getUserInfo().getMobile(), this.hxPwd);

				// As an embedded tab, the parent replaces the login page view. Standalone, the
				// static home instance, if there is one, replaces its page, and this activity
				// finishes.
				if (this.getParent() != null) {
					if (this.getParent() instanceof HomeFrameActivity) {
						this.hideSoftKeyboard();
						((HomeFrameActivity) this.getParent())
								.replaceNeedLoginPageView(false);
					}
				}
				// 本页面独立使用
				else {
					if (HomeFrameActivity.homeFrameActivity != null) {
						this.hideSoftKeyboard();
						HomeFrameActivity.homeFrameActivity
								.replaceNeedLoginPageView(false);
					}
					finish();
				}
			}
		}
		// Reset for every request code, so the next doOpt can create a new task.
		optTask = null;
	}

	// 隐藏软键盘
	private void hideSoftKeyboard() {
		View v = this.getCurrentFocus();
		if (v != null) {
			SoftInputUtil.hideSoftInput(this, v);
		}
	}

	@Override
	public void onRespCancel(int reqCode) {
		// A cancelled request also frees the slot for a new login attempt.
		optTask = null;
	}

	/** 环信登录 */
	protected void HXlogin(String username, String password) {
		Log.d("aaaa", "UserName:" + username);

		// The login is asynchronous and onProgress and onError do nothing. On success, the
		// username becomes the current nick, and each contact name gets an index header and is
		// stored in CApplication and through HXUserDao.
		EMChatManager.getInstance().login(username, password,
				new EMCallBack() {// 回调

					@Override
					public void onSuccess() {

						CApplication.currentUserNick = username;
						EMChatManager.getInstance().updateCurrentUserNick(
								CApplication.currentUserNick);
						CApplication.getInstance().setUserName(username);

						try {
							List<String> usernames = EMChatManager.getInstance()
									.getContactUserNames();
							Map<String, HXUser> userlist = new HashMap<String, HXUser>();
							// Each pass adds one contact and then writes the whole map built so
							// far to CApplication and to the DAO.
							for (String username : usernames) {
								HXUser user = new HXUser();
								user.setUsername(username);
								setUserHearder(username, user);
								userlist.put(username, user);
								CApplication.getInstance().setContactList(
										userlist);
								HXUserDao dao = new HXUserDao(LoginActivity.this);
								List<HXUser> users = new ArrayList<HXUser>(userlist
										.values());
								dao.saveContactList(users);
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int arg0, String arg1) {
					}
				});

	}

	/**
	 * Sets a contact's sort-index header from the nick, or from the username when the nick is
	 * empty. item_new_friends gets an empty header and a name starting with a digit gets #.
	 * Otherwise it is the first letter of the first character's pinyin in upper case, falling back
	 * to # when that letter is outside a to z; for example, 9ab gives #.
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
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener {

		/**
		 * Parses the token from the bundle. A valid session converts the uid to a long and asks
		 * UsersAPI for the profile, which arrives in mListener. Otherwise the returned code, if
		 * there is one, is added to the failure toast.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
				// 获取用户信息接口
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI = new UsersAPI(mAccessToken);
				mUsersAPI.show(uid, mListener);
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;

	private String sinaUserName;

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	protected RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response is ignored, and one that User cannot parse is shown as it is.
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				if (user != null) {
					sinaUserName = user.screen_name;
					uid = mAccessToken.getUid();
					//判断sex
					String sex = "";
					// Only a gender of m maps to M; anything else maps to F.
					if(user.gender.equals("m"))sex = "M";
					else sex = "F";
					// Code -3 opens NotSinaUserLoginActivity with bindType 1 and the Weibo name,
					// avatar and sex; any other code follows the same steps as the QQ path: load
					// the profile, set the token and chat password, log into chat, open home.
					RespThird bean = UserService
							.loginWeibo(uid);
					//未注册
					if(-3 == bean.getCode()){
						Intent intent = new Intent(LoginActivity.this, NotSinaUserLoginActivity.class);
						intent.putExtra("userName", sinaUserName).putExtra("uid",uid).putExtra("bindType", 1).putExtra("headUrl", user.profile_image_url).putExtra("sex", sex);
						startActivity(intent);
					}else{
						UserInfo userInfo = UserService.getUserInfo(bean.getUid(), bean.getUserToken(),
								bean.getUid());
						userInfo.setToken(bean.getUserToken());
						userInfo.setHxPwd(bean.getHxPassword());
						CApplication app = (CApplication) getApplication();
						app.setUserInfo(userInfo);
						HXlogin(bean.getUserName(), bean.getHxPassword());
						Intent intent = new Intent(LoginActivity.this,
								HomeFrameActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(LoginActivity .this, response, Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The SDK message is logged under TAG, then parsed into ErrorInfo and shown as a
			// toast.
			LogUtil.e(TAG, e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(LoginActivity.this, info.toString(), Toast.LENGTH_LONG)
					.show();
		}

	};
}
