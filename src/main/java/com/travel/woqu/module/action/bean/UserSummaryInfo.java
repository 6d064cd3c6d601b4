/*
 * Holds a participant's avatar address and user name as Gson reads them from the head and username
 * fields. The setters let code fill either one in by hand.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped participant shown as an avatar on the action detail.
 */
public class UserSummaryInfo implements Serializable {

	@SerializedName("head")
	private String faceUrl;
	@SerializedName("username")
	private String userName;
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
