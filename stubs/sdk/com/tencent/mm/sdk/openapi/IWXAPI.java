/*
 * Stand-in for the WeChat SDK: the app's link to WeChat (made by WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	void registerApp(String appId);

	boolean isWXAppInstalled();

	void sendReq(BaseReq req);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
