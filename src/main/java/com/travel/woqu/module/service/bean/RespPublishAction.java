/*
 * Response to publishing an action, holding the server's "aid" value as the new action ID.
 */
package com.travel.woqu.module.service.bean;

import com.google.gson.annotations.SerializedName;

public class RespPublishAction extends RespBase {
	@SerializedName("aid")
	private String actionID;

	public String getActionID() {
		return actionID;
	}

	public void setActionID(String actionID) {
		this.actionID = actionID;
	}
	
	
}
