/*
 * Holds one page of an action's footmarks as Gson reads it; unlike other pages it reports the
 * current page number, not a total.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.FootmarkItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of an action's footmarks.
 */
public class RespFootmarkList extends RespBase {

	@SerializedName("currentpage")
	private int currentPage;
	/**
	 * Null when the reply has no datalist key.
	 */
	@SerializedName("datalist")
	private ArrayList<FootmarkItem> footMarkList;

	public int getCurrentPage() {
		return currentPage;
	}
	public ArrayList<FootmarkItem> getFootMarkList() {
		return footMarkList;
	}
}
