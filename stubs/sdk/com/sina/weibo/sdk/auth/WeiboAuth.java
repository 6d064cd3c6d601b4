/*
 * Stand-in for the Sina Weibo SDK: the app's Weibo authorization settings (app key, redirect URL,
 * scope). The stand-in sign-in (SsoHandler) needs none of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
