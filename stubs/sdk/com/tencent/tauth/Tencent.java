/*
 * Stand-in for the Tencent QQ connect SDK's entry point. There is no QQ app to ask: login()
 * answers at once, on the caller's thread, as the signed-in test account whose open id and access
 * token are the system properties woqu.qq.openid / woqu.qq.token (defaults "qq-test-openid" /
 * "qq-test-token"), with the JSON {"openid", "access_token", "expires_in"}. The caller then keeps
 * the session with setAccessToken/setOpenId.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("openid", System.getProperty("woqu.qq.openid", "qq-test-openid"));
			json.put("access_token", System.getProperty("woqu.qq.token", "qq-test-token"));
			json.put("expires_in", "7776000");
		} catch (JSONException e) {
		}
		listener.onComplete(json);
	}

	/** Hands a QQ app's activity result to the login listener; here login() has already answered, so none comes. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token.accessToken) && !TextUtils.isEmpty(token.openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public String getOpenId() {
		return token.openId;
	}
}
