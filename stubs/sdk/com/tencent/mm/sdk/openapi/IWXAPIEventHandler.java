/*
 * Stand-in for the WeChat SDK: receives what IWXAPI.handleIntent finds in the Intent WeChat
 * started the app's WXEntryActivity with.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
