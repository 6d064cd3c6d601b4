/*
 * Holds one footmark post as Gson parses it: post time, text, photo list, poster name and avatar
 * url, mapped from the keys in the annotations. Every accessor reads or writes its field directly
 * except the time pair, which converts units. It is Serializable together with its FootmarkImgInfo
 * photos.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson-mapped footmark (a user's post under an action).
 */
public class FootmarkItem implements Serializable {

	@SerializedName("dateline")
	private long postTime;
	@SerializedName("content")
	private String content;
	@SerializedName("imagelist")
	private ArrayList<FootmarkImgInfo> photoList;
	@SerializedName("username")
	private String userName;
	@SerializedName("head")
	private String faceUrl;
	/**
	 * Seconds in the reply; the getter and setter both work in milliseconds.
	 */
	public long getPostTime() {
		// A stored 1500 is returned as 1500000.
		return postTime * 1000;
	}
	public void setPostTime(long postTime) {
		// Integer division drops the sub-second part: 1500999 is stored as 1500 and read back as
		// 1500000.
		this.postTime = postTime / 1000;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<FootmarkImgInfo> getPhotoList() {
		return photoList;
	}
	public void setPhotoList(ArrayList<FootmarkImgInfo> photoList) {
		this.photoList = photoList;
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
}
