/*
 * Carries summary figures for one activity, read by Gson from the keys applies, pass and views,
 * plus a "statusdata" list of PercentInfo groups. It extends RespBase so the response code arrives
 * with the figures. Unlike the other beans here, it does not implement Serializable.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

import java.util.ArrayList;

public class ManageActionInfo extends RespBase {

	@SerializedName("applies")
	private int signupCount;
	@SerializedName("pass")
	private int passedCount;
	@SerializedName("views")
	private int browseCount;
	/**
	 * Stays null when the response lacks "statusdata", so callers must check before iterating.
	 */
	@SerializedName("statusdata")
	private ArrayList<PercentInfo> percentList = null;
	
	public int getSignupCount() {
		return signupCount;
	}

	public void setSignupCount(int signupCount) {
		this.signupCount = signupCount;
	}

	public int getPassedCount() {
		return passedCount;
	}

	public void setPassedCount(int passedCount) {
		this.passedCount = passedCount;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

	public ArrayList<PercentInfo> getPercentList() {
		return percentList;
	}

	public void setPercentList(ArrayList<PercentInfo> percentList) {
		this.percentList = percentList;
	}

	public ManageActionInfo(){
		
	}
	
}
