/*
 * Holds the reply to a third-party login: the uid, user token, user name and hx password that Gson
 * fills from the JSON keys in the annotations, on top of the code and message that RespBase keeps.
 */
package com.travel.woqu.module.login.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

public class RespThird extends RespBase {

	@SerializedName("uid")
	int uid;
	@SerializedName("usertoken")
	String userToken;
	@SerializedName("username")
	String userName;
	@SerializedName("hxpassword")
	String hxPassword;
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHxPassword() {
		return hxPassword;
	}

	public void setHxPassword(String hxPassword) {
		this.hxPassword = hxPassword;
	}

	@Override
	public String toString() {
		// Lists the code, message, token, user name and hx password, one per line with no trailing
		// newline; the uid is left out.
		StringBuilder sb = new StringBuilder();
		sb.append("Code: ");
		sb.append(getCode());
		sb.append("\n");
		
		sb.append("Message: ");
		sb.append(getMsg());
		sb.append("\n");
		
		sb.append("Token: ");
		sb.append(getUserToken());
		sb.append("\n");
		
		sb.append("UserName: ");
		sb.append(getUserName());
		sb.append("\n");
		
		sb.append("HxPwd: ");
		sb.append(getHxPassword());
		
		return sb.toString();
	}
	
}
