/*
 * Stand-in for the Tencent QQ connect SDK: the session (open id and access token) of a QQ sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {

	public String openId;
	public String accessToken;
}
