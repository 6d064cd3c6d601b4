/*
 * Holds one page of an action's sign-ups as Gson reads it, with the status fields from RespBase
 * and the current page number.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.action.bean.SignupManageItem;

import java.util.ArrayList;

/**
 * Gson-mapped page of an action's sign-ups.
 */
public class RespManageSignupList extends RespBase {

	@SerializedName("currentpage")
	private int currentPage;
	/**
	 * Read from the applylist key; null when that key is missing.
	 */
	@SerializedName("applylist")
	private ArrayList<SignupManageItem> signUpList;

	public int getCurrentPage() {
		return currentPage;
	}
	public ArrayList<SignupManageItem> getSignUpList() {
		return signUpList;
	}
}
