/*
 * Gson fills dynamicList from the reply's "datalist" array. If the array is absent, the list stays
 * null.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.mine.ui.UserDynamicItem;

import java.util.ArrayList;

/**
 * Reply of a user's feed (feed/userid.json).
 */
public class RespUserDynamic extends RespBase {

	@SerializedName("datalist")
	private ArrayList<UserDynamicItem> dynamicList;

	public ArrayList<UserDynamicItem> getDynamicList() {
		return dynamicList;
	}
}
