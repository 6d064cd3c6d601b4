/*
 * Response that carries two lists at once: the "jobs" key fills the JobItem list and the "savours"
 * key fills the HobbyItem list. Either stays null when its key is absent from the JSON.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.mine.ui.HobbyItem;
import com.travel.woqu.module.mine.ui.JobItem;

import java.util.ArrayList;

public class RespJobsAndHobby extends RespBase {
	@SerializedName("jobs")
	private ArrayList<JobItem> jobList;
	@SerializedName("savours")
	private ArrayList<HobbyItem> hobbyList;
	public ArrayList<JobItem> getJobList() {
		return jobList;
	}
	public void setJobList(ArrayList<JobItem> jobList) {
		this.jobList = jobList;
	}
	public ArrayList<HobbyItem> getHobbyList() {
		return hobbyList;
	}
	public void setHobbyList(ArrayList<HobbyItem> hobbyList) {
		this.hobbyList = hobbyList;
	}
	
	
	
}
