/*
 * Stand-in for the Sina Weibo SDK's single sign-on. There is no Weibo app to ask: authorize()
 * answers at once, on the caller's thread, as the signed-in test account whose uid and token are
 * the system properties woqu.weibo.uid / woqu.weibo.token (defaults "1000000001" /
 * "weibo-test-token"). So no result comes back through onActivityResult.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", System.getProperty("woqu.weibo.uid", "1000000001"));
		values.putString("access_token", System.getProperty("woqu.weibo.token", "weibo-test-token"));
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
