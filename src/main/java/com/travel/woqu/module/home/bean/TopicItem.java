/*
 * Holds one action of a topic as Gson reads it from the reply's keys; RespTopic carries a list of
 * these. Each getter returns its field as parsed, except the two times, which are scaled from
 * seconds to milliseconds.
 */
package com.travel.woqu.module.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped action of a topic.
 */
public class TopicItem {

	@SerializedName("subject")
	private String subject;
	@SerializedName("thumb")
	private String thumb;
	@SerializedName("starttime")
	private long starttime;
	@SerializedName("endtime")
	private long endtime;
	@SerializedName("place")
	private String place;
	@SerializedName("distance")
	private String distance;
	@SerializedName("description")
	private String description;
	@SerializedName("isofficial")
	private int official;
	@SerializedName("tid")
	private int tid;
	public String getSubject() {
		return subject;
	}
	public String getThumb() {
		return thumb;
	}
	/**
	 * Seconds in the reply, returned in milliseconds.
	 */
	public long getStarttime() {
		// The multiply happens on the long field, so the result stays in range: 1400000000 seconds
		// gives 1400000000000 ms, the unit java.util.Date takes.
		return starttime * 1000;
	}
	/**
	 * Seconds in the reply, returned in milliseconds.
	 */
	public long getEndtime() {
		return endtime * 1000;
	}
	public String getPlace() {
		return place;
	}
	public String getDistance() {
		return distance;
	}
	public String getDescription() {
		return description;
	}
	public int getOfficial() {
		return official;
	}
	public int getTid() {
		return tid;
	}
}
