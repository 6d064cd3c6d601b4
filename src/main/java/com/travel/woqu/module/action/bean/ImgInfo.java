package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped picture of an action, also used for the topics of the hot-list slider.
 * id is the attachment id of the picture.
 */
public class ImgInfo implements Serializable {

	@SerializedName("thumb")
	private String thumbUrl;
	@SerializedName("url")
	private String bigUrl;
	@SerializedName("aid")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("topicid")
	private int topicId;
	@SerializedName("website")
	private String website;
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getBigUrl() {
		return bigUrl;
	}
	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public int getTopicId() {
		return topicId;
	}
	public String getWebsite() {
		return website;
	}
}
