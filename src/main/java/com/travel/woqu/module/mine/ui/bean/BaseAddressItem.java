package com.travel.woqu.module.mine.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped region (province or city) name.
 */
public class BaseAddressItem {

	@SerializedName("name")
	private String name;
	public String getName() {
		return name;
	}
}
