/*
 * Stand-in for the Sina Weibo open-API client statuses/upload. There is no network: upload()
 * reports, on the main thread, the posted status ({"id":..,"text":..}) as a success.
 */
package com.travel.woqu.module.login.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		final JSONObject json = new JSONObject();
		try {
			json.put("id", System.currentTimeMillis());
			json.put("text", content);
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
