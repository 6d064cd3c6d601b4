/*
 * Upload response whose "aids" key gives the uploaded image IDs as one string.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;

public class RespUploadImg extends RespBase {
	@SerializedName("aids")
	private String imgIds;

	public String getImgIds() {
		return imgIds;
	}

	public void setImgIds(String imgIds) {
		this.imgIds = imgIds;
	}
	
	
}
