/*
 * Holds a topic as Gson reads it: title, summary, head and share URL for the page and sharing, its
 * actions as TopicItem rows, and the latest comments, on top of the status fields from RespBase.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.Comment;
import com.travel.woqu.module.home.bean.TopicItem;

import java.util.ArrayList;

/**
 * Gson-mapped topic: share fields, its actions and the latest comments.
 */
public class RespTopic extends RespBase {

	@SerializedName("title")
	private String title;
	@SerializedName("summary")
	private String summary;
	@SerializedName("head")
	private String head;
	@SerializedName("shareurl")
	private String shareurl;
	/**
	 * The datalist key holds TopicItem entries, whose getters return start and end times in
	 * milliseconds.
	 */
	@SerializedName("datalist")
	private ArrayList<TopicItem> topicItems;
	/**
	 * Comments come from the commentlist key; null when that key is missing.
	 */
	@SerializedName("commentlist")
	private ArrayList<Comment> commentsInfos;

	public String getTitle() {
		return title;
	}
	public String getSummary() {
		return summary;
	}
	public String getHead() {
		return head;
	}
	public String getShareurl() {
		return shareurl;
	}
	public ArrayList<TopicItem> getTopicItems() {
		return topicItems;
	}
	public ArrayList<Comment> getCommentsInfos() {
		return commentsInfos;
	}
}
