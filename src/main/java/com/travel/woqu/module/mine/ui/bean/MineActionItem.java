package com.travel.woqu.module.mine.ui.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.home.bean.ActionItem;

import java.util.List;

/**
 * Gson-mapped group of the user's actions on one date; dateTime is "month_day", e.g. "5_12".
 */
public class MineActionItem {

	@SerializedName("datalist")
	private List<ActionItem> actionList;
	@SerializedName("datetime")
	private String dateTime;
	public List<ActionItem> getActionList() {
		return actionList;
	}
	public String getDateTime() {
		return dateTime;
	}
}
