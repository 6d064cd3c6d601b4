/*
 * Represents a single comment read by Gson from the keys cid, author, head, dateline, formatdate
 * and content. wrapCommentInfo copies these six values into the CommentsInfo type, which
 * ActionInfo keeps in its comment list. The numeric post time and the preformatted time string are
 * stored side by side, and neither is derived from the other.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
	
	@SerializedName("cid")
	private long id;
	@SerializedName("author")
	private String userName;
	@SerializedName("head")
	private String faceUrl;
	/**
	 * Stored exactly as received; no scaling is applied, unlike the time getters in ActionInfo.
	 */
	@SerializedName("dateline")
	private long postTime;
	@SerializedName("formatdate")
	private String formatTime;
	@SerializedName("content")
	private String content;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public long getPostTime() {
		return postTime;
	}
	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}
	public String getFormatTime() {
		return formatTime;
	}
	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Creates a fresh CommentsInfo on every call and copies each field one by one. A null comment
	 * throws NullPointerException at the first getter call.
	 */
	public static CommentsInfo wrapCommentInfo(Comment comment) {
		CommentsInfo info = new CommentsInfo();
		info.setFaceUrl(comment.getFaceUrl());
		info.setContent(comment.getContent());
		info.setFormatTime(comment.getFormatTime());
		info.setId(comment.getId());
		info.setPostTime(comment.getPostTime());
		info.setUserName(comment.getUserName());
		
		return info;
	}
	
}
