/*
 * Response whose "userlist" key fills a list of HXUserItem entries; size and get read straight
 * through to that list.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.category.ui.HXUserItem;

import java.util.ArrayList;

public class RespHXUsers extends RespBase {
	@SerializedName("userlist")
	private ArrayList<HXUserItem> userList = null;
	public ArrayList<HXUserItem> getUserList() {
		return userList;
	}
	public void setUserList(ArrayList<HXUserItem> userList) {
		this.userList = userList;
	}
	
	/**
	 * Needs userList to be set; with no list it throws NullPointerException.
	 */
	public int size() {
		return userList.size();
	}
	
	public HXUserItem get(int index) {
		return userList.get(index);
	}
}
