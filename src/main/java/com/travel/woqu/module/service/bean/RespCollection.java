/*
 * Holds one page of the user's collected actions as Gson reads it, with code and message from
 * RespBase; totalpages tells callers how many pages exist.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.CollectionItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of the user's collected actions.
 */
public class RespCollection extends RespBase {

	@SerializedName("totalpages")
	private int totalpages;
	/**
	 * Null when the reply has no datalist key, since Gson leaves missing fields unset.
	 */
	@SerializedName("datalist")
	private ArrayList<CollectionItem> collectionItems;

	public int getTotalpages() {
		return totalpages;
	}
	public ArrayList<CollectionItem> getCollectionItems() {
		return collectionItems;
	}
}
