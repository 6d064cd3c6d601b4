package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.category.ui.CategoryItem;
import com.travel.woqu.module.category.ui.SubjectItem;

import java.util.ArrayList;

/**
 * Gson-mapped reply of the category tab: the category grid and the subject banners.
 */
public class RespCategory extends RespBase {

	@SerializedName("catelist")
	private ArrayList<CategoryItem> cateList;
	@SerializedName("subjectlist")
	private ArrayList<SubjectItem> subjectItems;

	public ArrayList<CategoryItem> getCateList() {
		return cateList;
	}
	public ArrayList<SubjectItem> getSubjectItems() {
		return subjectItems;
	}
}
