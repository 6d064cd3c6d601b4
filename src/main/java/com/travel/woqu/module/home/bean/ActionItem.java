/*
 * Holds one action from a list reply as Gson fills it, with its counts, place, pictures, times and
 * payment fields. Times arrive in seconds, and their getters turn them into milliseconds;
 * isOutOfDate compares the end time with the device clock.
 */
package com.travel.woqu.module.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped action in a list. actionItem and applyTime are set by the app, not read from the reply.
 */
public class ActionItem implements Serializable {

	/**
	 * The aid field from the reply is this item's id.
	 */
	@SerializedName("aid")
	private int id;
	/**
	 * The reply's view count is exposed as hot.
	 */
	@SerializedName("views")
	private int hot;
	@SerializedName("category")
	private String category;
	@SerializedName("distance")
	private String distance;
	@SerializedName("applies")
	private int signupCount;
	@SerializedName("place")
	private String position;
	@SerializedName("title")
	private String title;
	@SerializedName("discription")
	private String discription;
	private boolean actionItem;
	@SerializedName("thumb")
	private String picUrl;
	@SerializedName("endtime")
	private long actionEndTime;
	@SerializedName("isofficial")
	private int official;
	@SerializedName("isfav")
	private int isFav;
	private String applyTime;
	@SerializedName("starttime")
	private long actionStartTime;
	@SerializedName("paytype")
	private int payType;
	@SerializedName("cashstatus")
	private int cashStatus;
	@SerializedName("applypaystatus")
	private int payStatus;
	@SerializedName("fee")
	private String fee;
	@SerializedName("orderid")
	private String orderId;
	public int getId() {
		return id;
	}
	public int getHot() {
		return hot;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public int getSignupCount() {
		return signupCount;
	}
	public void setSignupCount(int signupCount) {
		this.signupCount = signupCount;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDiscription(String discription) {
		this.discription = discription;
	}
	public boolean isActionItem() {
		return actionItem;
	}
	public void setActionItem(boolean actionItem) {
		this.actionItem = actionItem;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	/**
	 * Seconds in the reply, returned in milliseconds.
	 */
	public long getActionEndTime() {
		// Example: 90 seconds gives 90000. An endtime missing from the reply leaves the field at
		// 0, so this returns 0.
		return actionEndTime * 1000;
	}
	public int getOfficial() {
		return official;
	}
	public int getIsFav() {
		return isFav;
	}
	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	/**
	 * Seconds in the reply, returned in milliseconds.
	 */
	public long getActionStartTime() {
		// Uses the same conversion as the end time, and returns 0 when starttime is absent.
		return actionStartTime * 1000;
	}
	public int getPayType() {
		return payType;
	}
	public int getCashStatus() {
		return cashStatus;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public String getFee() {
		return fee;
	}
	public String getOrderId() {
		return orderId;
	}
	/**
	 * True once the end time has passed.
	 */
	public boolean isOutOfDate() {
		// An item without an endtime reads 0 here, so it always counts as out of date.
		return (getActionEndTime() - System.currentTimeMillis()) < 0;
	}
}
