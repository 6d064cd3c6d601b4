package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.module.home.bean.ActionItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of an action list; the hot list also carries the topic slider.
 */
public class RespGG extends RespBase {

	@SerializedName("totalpages")
	private int totalPage;
	@SerializedName("datalist")
	private ArrayList<ActionItem> actionList;
	@SerializedName("topiclist")
	private ArrayList<ImgInfo> topicList;

	public int getTotalPage() {
		return totalPage;
	}
	public ArrayList<ActionItem> getActionList() {
		return actionList;
	}
	public ArrayList<ImgInfo> getTopicList() {
		return topicList;
	}
}
