/*
 * Stand-in for the Tencent QQ connect SDK's user profile call. There is no network:
 * getUserInfo() answers at once, on the caller's thread, the profile of the test account from
 * the system properties woqu.qq.nickname / woqu.qq.figureurl / woqu.qq.gender (defaults
 * "QQ测试用户" / "" / "男"), as the JSON {"nickname", "figureurl", "gender"}.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", System.getProperty("woqu.qq.nickname", "QQ测试用户"));
			json.put("figureurl", System.getProperty("woqu.qq.figureurl", ""));
			json.put("gender", System.getProperty("woqu.qq.gender", "男"));
		} catch (JSONException e) {
		}
		listener.onComplete(json);
	}
}
