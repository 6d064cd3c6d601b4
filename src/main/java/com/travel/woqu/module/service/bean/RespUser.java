/*
 * Gson fills these fields from a reply's "totalpages" and "userlist" keys. A reply without
 * "userlist" leaves the list null.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.category.ui.UserItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of users (search results, recommendations).
 */
public class RespUser extends RespBase {

	@SerializedName("totalpages")
	private int totalPage;
	@SerializedName("userlist")
	private ArrayList<UserItem> userList;

	public int getTotalPage() {
		return totalPage;
	}
	public ArrayList<UserItem> getUserList() {
		return userList;
	}
}
