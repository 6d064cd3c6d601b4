/*
 * Describes one activity in a list, filled by Gson from keys such as tid, subject and place. Only
 * the end time is scaled from seconds to milliseconds on read. isOutOfDate compares that scaled
 * value with the device clock.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectionItem implements Serializable {
	@SerializedName("tid")
	private long id;
	@SerializedName("subject")
	private String subject;
	@SerializedName("place")
	private String place;
	@SerializedName("headpic")
	private String headpic;
	@SerializedName("starttime")
	private long starttime;
	@SerializedName("endtime")
	private long endtime;
	@SerializedName("leftdays")
	private int leftDays;
	@SerializedName("isofficial")
	private int official;
	@SerializedName("isapply")
	private int isapply;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	/**
	 * Returns the stored value unscaled, unlike getEndtime, so the two are in different units.
	 */
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	/**
	 * Converts seconds to milliseconds; isOutOfDate depends on this scaling.
	 */
	public long getEndtime() {
		return endtime * 1000;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public int getIsapply() {
		return isapply;
	}
	public void setIsapply(int isapply) {
		this.isapply = isapply;
	}
	public int getOfficial() {
		return official;
	}
	public void setOfficial(int official) {
		this.official = official;
	}
	
	/**
	 * True once the end time lies before the current clock. For example, an end of 100 seconds
	 * reads as 100000 ms, which is far in the past, so the result is true. An end equal to the
	 * current millisecond gives false because the test is strictly below zero.
	 */
	public boolean isOutOfDate() {
		return (getEndtime() - System.currentTimeMillis()) < 0;
	}
	public int getLeftDays() {
		return leftDays;
	}
	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}
}
