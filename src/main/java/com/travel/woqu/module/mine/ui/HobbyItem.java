/*
 * Holds one hobby option as Gson reads it: an id string and a display name.
 */
package com.travel.woqu.module.mine.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped hobby choice.
 */
public class HobbyItem {

	@SerializedName("sid")
	private String sid;
	@SerializedName("sName")
	private String sName;
	public String getSid() {
		return sid;
	}
	public String getsName() {
		return sName;
	}
}
