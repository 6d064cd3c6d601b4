/*
 * Holds one job option's id string as Gson reads it.
 */
package com.travel.woqu.module.mine.ui;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped job choice.
 */
public class JobItem {

	@SerializedName("jid")
	private String jid;
	public String getJid() {
		return jid;
	}
}
