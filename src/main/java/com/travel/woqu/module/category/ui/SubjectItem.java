package com.travel.woqu.module.category.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped subject banner (a featured tag) of the category tab.
 */
public class SubjectItem {

	@SerializedName("tagicon")
	private String tagicon;
	@SerializedName("tagid")
	private int tagid;
	@SerializedName("tagname")
	private String tagname;
	public String getTagicon() {
		return tagicon;
	}
	public int getTagid() {
		return tagid;
	}
	public String getTagname() {
		return tagname;
	}
}
