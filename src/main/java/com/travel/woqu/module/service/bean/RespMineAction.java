package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.mine.ui.bean.MineActionItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of the user's created or attended actions, grouped by date.
 */
public class RespMineAction extends RespBase {

	@SerializedName("totalpages")
	private int totalPage;
	@SerializedName("datalist")
	private ArrayList<MineActionItem> actionList;

	public int getTotalPage() {
		return totalPage;
	}
	public ArrayList<MineActionItem> getActionList() {
		return actionList;
	}
}
