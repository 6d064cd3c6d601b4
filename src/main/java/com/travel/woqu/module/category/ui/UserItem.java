package com.travel.woqu.module.category.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped user in a user list. subscribe is also set by the app.
 */
public class UserItem {

	@SerializedName("username")
	private String username;
	@SerializedName("head")
	private String head;
	@SerializedName("uid")
	private int uid;
	@SerializedName("issubscribe")
	private boolean subscribe;
	public String getUsername() {
		return username;
	}
	public String getHead() {
		return head;
	}
	public int getUid() {
		return uid;
	}
	public boolean isSubscribe() {
		return subscribe;
	}
	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}
}
