package com.travel.woqu.module.category.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped category of the category tab. categoryImgId is a local drawable set by the app.
 */
public class CategoryItem {

	private int categoryImgId;
	@SerializedName("cateid")
	private String cateid;
	@SerializedName("catename")
	private String catename;
	@SerializedName("cateicon")
	private String cateImgUrl;
	public void setCategoryImgId(int categoryImgId) {
		this.categoryImgId = categoryImgId;
	}
	public String getCateid() {
		return cateid;
	}
	public String getCatename() {
		return catename;
	}
	public String getCateImgUrl() {
		return cateImgUrl;
	}
}
