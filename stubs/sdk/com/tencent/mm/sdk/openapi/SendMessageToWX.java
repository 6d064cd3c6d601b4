/*
 * Stand-in for the WeChat SDK: sharing a message to a chat (scene 0) or to Moments (scene 1);
 * WeChat's answer has type 2.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 2;
		}
	}
}
