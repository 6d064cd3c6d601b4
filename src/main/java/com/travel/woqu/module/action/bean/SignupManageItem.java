/*
 * Holds one sign-up of an action as Gson reads it from the reply: who signed up, their avatar, a
 * status code, a time in seconds and the application id. setStatus lets an approval mark the item
 * approved in place, and isSuccess then reads that status.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped sign-up of an action.
 */
public class SignupManageItem {

	@SerializedName("username")
	private String userName;
	@SerializedName("head")
	private String faceUrl;
	@SerializedName("status")
	private int status;
	@SerializedName("dateline")
	private long signUpTime;
	@SerializedName("uid")
	private int uid;
	/**
	 * The id that SignupManageItemView sends when it approves this sign-up.
	 */
	@SerializedName("applyid")
	private long applyId;
	public long getApplyId() {
		return applyId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Seconds in the reply, returned in milliseconds.
	 */
	public long getSignUpTime() {
		return signUpTime * 1000;
	}
	public int getUid() {
		return uid;
	}
	/**
	 * status 1 = approved, 0 = awaiting approval.
	 */
	public boolean isSuccess() {
		return status == 1;
	}
}
