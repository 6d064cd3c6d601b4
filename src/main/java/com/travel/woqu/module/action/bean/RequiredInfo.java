package com.travel.woqu.module.action.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Extra sign-up field of an action (ActionInfo "exfield"), handed on to the sign-up screen.
 */
public class RequiredInfo implements Serializable {

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

}
