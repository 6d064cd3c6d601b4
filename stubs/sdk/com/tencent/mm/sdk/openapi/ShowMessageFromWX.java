/*
 * Stand-in for the WeChat SDK: WeChat's request to show a message in the app.
 */
package com.tencent.mm.sdk.openapi;

public class ShowMessageFromWX {

	public static class Req extends BaseReq {
	}
}
