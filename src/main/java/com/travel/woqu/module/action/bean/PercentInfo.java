/*
 * Holds one titled group of PercentItem entries, filled from the "bigtitle" and "data" keys. Both
 * fields stay null when their key is absent.
 */
package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PercentInfo implements Serializable {

	@SerializedName("bigtitle")
	private String title = null;
	@SerializedName("data")
	private ArrayList<PercentItem> itemList = null;
	
	public PercentInfo(){
		
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<PercentItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<PercentItem> itemList) {
		this.itemList = itemList;
	}
	
}
