package com.travel.woqu.module.login.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

/**
 * Gson-mapped reply of the registration: the new user's id and token.
 */
public class RespRegister extends RespBase {

	@SerializedName("uid")
	private int uid;
	@SerializedName("usertoken")
	private String usertoken;

	public int getUid() {
		return uid;
	}
	public String getUsertoken() {
		return usertoken;
	}
}
