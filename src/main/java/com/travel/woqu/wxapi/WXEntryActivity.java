/*
 * Receives WeChat SDK callbacks: shares return to the home screen, and a login response is traded
 * for an access token and the user's profile on a worker thread. The openid is then sent to the
 * app's own login service. Depending on the reply code, the user goes to a binding screen with the
 * profile data, or is logged in, stored in the application object, signed in to the chat service
 * and sent home. Denied or cancelled responses, failed requests and replies missing a field all
 * just finish this activity.
 */
package com.travel.woqu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.travel.woqu.app.CApplication;
import com.travel.woqu.common.Constants;
import com.travel.woqu.hx.bean.HXUser;
import com.travel.woqu.hx.db.HXUserDao;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.bean.RespThird;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.login.ui.NotSinaUserLoginActivity;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.util.http.HttpUtilsWithAuthKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI wx_api;

	/**
	 * Both OAuth endpoints share the base URL from Constants; the token query is built in onResp
	 * and the profile query after the token arrives.
	 */
	private String wx_gettoken_url = Constants.getWxApiUrl() + "sns/oauth2/access_token";
	private String wx_getuserinfo_url = Constants.getWxApiUrl() + "sns/userinfo";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// handleIntent parses the intent this activity was launched with and calls back onReq or
		// onResp on this object.
		wx_api.handleIntent(this.getIntent(), this);
	}

	/*
	 * 监听微信请求
	 * @see com.tencent.mm.sdk.openapi.IWXAPIEventHandler#onReq(com.tencent.mm.sdk.openapi.BaseReq)
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/*
	 * 发送到微信请求的响应结果
	 * @see com.tencent.mm.sdk.openapi.IWXAPIEventHandler#onResp(com.tencent.mm.sdk.openapi.BaseResp)
	 *
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Denied or cancelled responses close the page before the type checks, so neither share
		// nor login handling runs for them.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			return;
		}

		// 如果是通过分享回调，需要返回到主页面
		if (resp.getType() == 2) {
			Intent intent = new Intent(WXEntryActivity.this, HomeFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if(resp.getType() == 1){  //如果是通过登录回调来
			SendAuth.Resp parseresp = (SendAuth.Resp) resp;
			// The SendAuth response's token field is the code exchanged for an access token in the
			// next request.
			String code = parseresp.token;
			String url = wx_gettoken_url + "?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
			// WeChat's API and the back end are asked off the main thread
			new Thread() {
			@Override
			public void run() {
			try {
				String re = HttpUtilsWithAuthKey.get(url);
				JSONObject jsonObject = new JSONObject(re);
				// getString throws JSONException when the key is absent, as in an error reply,
				// which drops to the catch and finishes.
				String access_token = jsonObject.getString("access_token");
				String openid = jsonObject.getString("openid");
				String userinforurl = wx_getuserinfo_url + "?access_token=" + access_token + "&openid=" + openid;
				String userinfore = HttpUtilsWithAuthKey.get(userinforurl);
				JSONObject userjson = new JSONObject(userinfore);
				String nickname = userjson.getString("nickname");
				String headUrl = userjson.getString("headimgurl");
				String sex = null;
				// A sex value of 1 maps to M; any other value, including 0, maps to F.
				if(userjson.getInt("sex") == 1){
					sex = "M";
				}else{
					sex = "F";
				}
				//访问服务器获取RespThird --> 判断空间是否有用户信息
				RespThird bean = UserService.loginWechat(openid);
				// A code of -3 sends the nickname, openid, head image and sex to
				// NotSinaUserLoginActivity with bind type 2; any other code is treated as an
				// existing account.
				if(-3 == bean.getCode()){
					Intent intent = new Intent(WXEntryActivity.this,NotSinaUserLoginActivity.class);
					intent.putExtra("userName",nickname);
					intent.putExtra("uid",openid);
					intent.putExtra("bindType",2);//设置用户绑定类型
					intent.putExtra("headUrl",headUrl);
					intent.putExtra("sex",sex);

					startActivity(intent);
					finish();
				}else{
					/**
					 *登录到自己的服务器
					 */
					UserInfo userInfo = UserService.getUserInfo(bean.getUid(),bean.getUserToken(), bean.getUid());
					userInfo.setToken(bean.getUserToken());
					userInfo.setHxPwd(bean.getHxPassword());
					/**
					 *保存账号信息
					 */
					CApplication app = (CApplication) getApplication();
					app.setUserInfo(userInfo);
					/**
					 *登录到环信
					 */
					HXlogin(bean.getUserName(),bean.getHxPassword());

					/**
					 * 登录主页面
					 */
					Intent intent = new Intent(WXEntryActivity.this, HomeFrameActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} catch (JSONException | RuntimeException e) {
				e.printStackTrace();
				// An error reply (no token or profile) or a failed request ends the page instead of
				// leaving it blank or ending the app
				finish();
			}
			}
			}.start();
		}
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}

	protected void HXlogin(String username,String password){
		// login is asynchronous: HXlogin returns at once and the home screen opens without
		// waiting, and onError does nothing.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// 登陆成功，保存用户名
				CApplication.currentUserNick = username;
				EMChatManager.getInstance().updateCurrentUserNick(
						CApplication.currentUserNick);
				CApplication.getInstance().setUserName(username);
				try {
					// 处理好友
					List<String> usernames = EMChatManager.getInstance()
							.getContactUserNames();
					Map<String, HXUser> userlist = new HashMap<String, HXUser>();
					// The map grows by one contact per pass and is stored in memory and written to
					// the database on every pass, so after the last pass both hold all contacts;
					// with no contacts neither is written.
					for (String username : usernames) {
						HXUser user = new HXUser();
						user.setUsername(username);
						setUserHearder(username, user);
						userlist.put(username, user);
						// 存入内存
						CApplication.getInstance().setContactList(userlist);
						// 存入db
						HXUserDao dao = new HXUserDao(WXEntryActivity.this);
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
			public void onError(int code, final String message) {
			}
		});
	}

	/**
	 * Picks a contact's index letter from the nick when non-empty, else the username.
	 * item_new_friends gets an empty header, and a name starting with a digit, such as 7ab, gets
	 * #. Otherwise the first character's pinyin initial is uppercased, and anything outside a to z
	 * after lowercasing becomes #.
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
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
