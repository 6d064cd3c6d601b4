package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped slice of a PercentInfo chart. color is a Color.parseColor string such as "#ff794c".
 */
public class PercentItem implements Serializable {

	@SerializedName("title")
	private String title;
	@SerializedName("percent")
	private float percent;
	@SerializedName("color")
	private String color;
	public String getTitle() {
		return title;
	}
	public float getPercent() {
		return percent;
	}
	public String getColor() {
		return color;
	}
}
