/*
 * Holds one chat contact's mobile and user name as Gson reads them from the mobile and username
 * fields; neither field has a setter.
 */
package com.travel.woqu.module.category.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped chat contact, keyed by mobile.
 */
public class HXUserItem {

	@SerializedName("mobile")
	private String mobile;
	@SerializedName("username")
	private String username;
	public String getMobile() {
		return mobile;
	}
	public String getUsername() {
		return username;
	}
}
