package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status fields every reply carries next to its payload. A positive code means success.
 */
public class RespBase implements Serializable {

	@SerializedName("code")
	private int code;
	@SerializedName("msg")
	private String msg;

	public RespBase() {
	}

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public boolean isSuccess() {
		return code > 0;
	}
}
