/*
 * Gson fills the two fields from the "url" and "thumb" keys, and each accessor only reads or
 * writes its field; it is Serializable like FootmarkItem, whose photo list holds it.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped photo of a footmark: thumbnail and full picture.
 */
public class FootmarkImgInfo implements Serializable {

	@SerializedName("url")
	private String url;
	@SerializedName("thumb")
	private String thumbUrl;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
