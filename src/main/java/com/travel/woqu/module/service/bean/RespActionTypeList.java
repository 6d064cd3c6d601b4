/*
 * Response carrying action types: the JSON key "datalist" fills a list of ActionType items next to
 * the shared RespBase fields.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.ActionType;

import java.util.ArrayList;

public class RespActionTypeList extends RespBase {
	@SerializedName("datalist")
	private ArrayList<ActionType> typeList = null;

	public ArrayList<ActionType> getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList<ActionType> typeList) {
		this.typeList = typeList;
	}
}
