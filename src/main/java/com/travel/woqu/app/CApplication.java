/*
 * Holds process-wide state: the logged-in user, the last longitude and latitude from the location
 * service, and the chat account name and contacts. onCreate publishes the instance for
 * getInstance, creates the location manager and restores the user from the preference file, so
 * getInstance returns null until the platform has created the application. setUserInfo and
 * saveUserInfoToPref write the preferences that loadUserInfo reads on the next start, and logout
 * empties both those preferences and the in-memory fields. requestLocation hands this object to
 * the location manager as its ICallback, and callback stores the coordinates it receives.
 */
package com.travel.woqu.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.easemob.chat.EMChatManager;
import com.travel.woqu.hx.bean.HXUser;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.json.GsonUtil;
import com.travel.woqu.util.location.BaiduLocationManager;

import java.util.Map;

/**
 * 应用对象：保存当前登录用户（重启后从 SharedPreferences 恢复）、定位结果和环信账号/联系人
 */
public class CApplication extends Application implements ICallback {

	/**
	 * The user is kept in this preference file. EditProfileActivity writes the face url key
	 * itself after an avatar upload, so that key wins over the face url inside the JSON.
	 */
	private static final String PREF_USER = "com.woqu.woqu.user";
	/**
	 * Keys inside PREF_USER: the profile JSON, then the token, chat password and face url, each
	 * kept apart from the JSON.
	 */
	private static final String KEY_USERINFO = "com.woqu.woqu.user.info";
	private static final String KEY_TOKEN = "com.woqu.woqu.user.token";
	private static final String KEY_HXPWD = "com.woqu.woqu.user.hxpwd";
	private static final String KEY_FACEURL = "com.woqu.woqu.user.faceurl";

	/**
	 * Request code passed to the location manager and checked again in callback, so only answers
	 * to this request change the coordinates.
	 */
	private static final int CALLBACK_LOCATION = 10001;

	/**
	 * 环信当前用户昵称
	 */
	public static String currentUserNick = null;

	private static CApplication instance = null;

	private UserInfo userInfo = null;
	private BaiduLocationManager locationManager = null;
	/**
	 * Written by callback and read by the getters; volatile so that a read on any thread sees the
	 * last write.
	 */
	private volatile float jingDu = 0;
	private volatile float weiDu = 0;

	// 环信账号及联系人
	private String userName = null;
	private Map<String, HXUser> contactList = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationManager = new BaiduLocationManager(this);
		loadUserInfo();
	}

	public static CApplication getInstance() {
		return instance;
	}

	/**
	 * 从 SharedPreferences 恢复登录用户
	 */
	private void loadUserInfo() {
		SharedPreferences pref = getSharedPreferences(PREF_USER, MODE_PRIVATE);
		String json = pref.getString(KEY_USERINFO, null);
		if (json != null) {
			// Token and chat password come only from their own keys; a missing key sets that field
			// to null.
			userInfo = GsonUtil.parseJson(json, UserInfo.class);
			userInfo.setToken(pref.getString(KEY_TOKEN, null));
			userInfo.setHxPwd(pref.getString(KEY_HXPWD, null));
			String faceUrl = pref.getString(KEY_FACEURL, null);
			// A stored face url replaces the one parsed from the JSON; without the key the JSON
			// value stays.
			if (faceUrl != null) {
				userInfo.setFaceUrl(faceUrl);
			}
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 设置当前登录用户并保存
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// The token and the chat password come only with the login answer, so they are kept apart
		// from the profile that saveUserInfoToPref writes.
		SharedPreferences.Editor editor = getSharedPreferences(PREF_USER, MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, userInfo.getToken());
		editor.putString(KEY_HXPWD, userInfo.getHxPwd());
		// commit writes synchronously, so both keys are on disk before the profile is saved below.
		editor.commit();
		saveUserInfoToPref(userInfo);
	}

	/**
	 * 保存用户资料（EditProfileActivity 传入的资料不带 token）
	 * 
	 * @param userInfo
	 */
	public void saveUserInfoToPref(UserInfo userInfo) {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_USER, MODE_PRIVATE).edit();
		// The face url is stored twice, inside the JSON and under its own key, and loadUserInfo
		// prefers the key.
		editor.putString(KEY_USERINFO, GsonUtil.toJson(userInfo));
		editor.putString(KEY_FACEURL, userInfo.getFaceUrl());
		editor.commit();
	}

	/**
	 * 退出登录：清除用户及环信账号
	 */
	public void logout() {
		userInfo = null;
		userName = null;
		contactList = null;
		currentUserNick = null;
		// clear removes every key of the user file, so the next launch restores no user.
		getSharedPreferences(PREF_USER, MODE_PRIVATE).edit().clear().commit();
		EMChatManager.getInstance().logout();
	}

	/**
	 * 环信用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 环信联系人
	 */
	public void setContactList(Map<String, HXUser> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 经度，未定位时为0
	 */
	public float getJingDu() {
		return jingDu;
	}

	/**
	 * 纬度，未定位时为0
	 */
	public float getWeiDu() {
		return weiDu;
	}

	/**
	 * 发起定位，结果在 callback 中保存
	 */
	public void requestLocation() {
		locationManager.requestLocation(CALLBACK_LOCATION, this);
	}

	@Override
	public void callback(int callbackType, Object... params) {
		if (callbackType == CALLBACK_LOCATION && params.length > 0
				&& params[0] instanceof BDLocation) {
			BDLocation location = (BDLocation) params[0];
			// The location gives doubles; narrowing to float keeps only about seven significant
			// digits.
			jingDu = (float) location.getLongitude();
			weiDu = (float) location.getLatitude();
		}
	}
}
