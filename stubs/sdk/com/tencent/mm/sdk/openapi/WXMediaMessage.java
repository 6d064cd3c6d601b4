/*
 * Stand-in for the WeChat SDK: a message to share, here always a web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
