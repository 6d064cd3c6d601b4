/*
 * Stand-in for the Sina Weibo open-API client users/show. There is no network: show() answers,
 * on the main thread, the profile of the test account from the system properties
 * woqu.weibo.screen_name / woqu.weibo.gender / woqu.weibo.avatar (defaults "微博测试用户" / "m" /
 * ""), as the JSON that User.parse reads.
 */
package com.travel.woqu.module.login.ui;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, final RequestListener listener) {
		final JSONObject json = new JSONObject();
		try {
			json.put("id", uid);
			json.put("screen_name", System.getProperty("woqu.weibo.screen_name", "微博测试用户"));
			json.put("gender", System.getProperty("woqu.weibo.gender", "m"));
			json.put("profile_image_url", System.getProperty("woqu.weibo.avatar", ""));
		} catch (JSONException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(json.toString());
			}
		});
	}
}
