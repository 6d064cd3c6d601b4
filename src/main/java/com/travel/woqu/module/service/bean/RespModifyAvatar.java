package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped reply of the avatar upload: the new avatar URL.
 */
public class RespModifyAvatar extends RespBase {

	@SerializedName("imgurl")
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
