package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped action type (category) with its tags. toString() is the type name shown to the user.
 */
public class ActionType {

	@SerializedName("cateid")
	private String categoryID;
	@SerializedName("catename")
	private String categoryName;
	@SerializedName("tags")
	private ArrayList<ActionTag> tagList;
	public String getCategoryID() {
		return categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public ArrayList<ActionTag> getTagList() {
		return tagList;
	}
	@Override
	public String toString() {
		return categoryName;
	}
}
