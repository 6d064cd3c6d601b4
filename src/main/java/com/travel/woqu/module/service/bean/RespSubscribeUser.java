/*
 * Holds one page of the users the caller follows; MineActivity pages through these, comparing each
 * UserItem's uid, until totalPage is reached.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.category.ui.UserItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of the users the caller follows.
 */
public class RespSubscribeUser extends RespBase {

	@SerializedName("totalpages")
	private int totalPage;
	/**
	 * Null or empty ends MineActivity's search early.
	 */
	@SerializedName("userlist")
	private ArrayList<UserItem> userList;

	public int getTotalPage() {
		return totalPage;
	}
	public ArrayList<UserItem> getUserList() {
		return userList;
	}
}
