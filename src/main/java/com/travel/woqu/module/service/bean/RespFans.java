/*
 * Holds one page of a user's fans as Gson reads it, with the status fields from RespBase and the
 * total page count for paging.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.category.ui.UserItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of a user's fans.
 */
public class RespFans extends RespBase {

	@SerializedName("totalpages")
	private int totalPage;
	/**
	 * Fans come from the userlist key as UserItem rows.
	 */
	@SerializedName("userlist")
	private ArrayList<UserItem> fansList;

	public int getTotalPage() {
		return totalPage;
	}
	public ArrayList<UserItem> getFansList() {
		return fansList;
	}
}
