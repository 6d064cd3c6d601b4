package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped action tag. toString() is the tag name shown to the user.
 */
public class ActionTag implements Serializable {

	@SerializedName("tagid")
	private String tagID;
	@SerializedName("tagname")
	private String tagName;
	public String getTagID() {
		return tagID;
	}
	@Override
	public String toString() {
		return tagName;
	}
}
