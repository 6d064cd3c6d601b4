/*
 * Stand-in for the Sina Weibo open-API model of an error ({"error":..,"error_code":..,"request":..}).
 */
package com.travel.woqu.module.login.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	/** a message that is not an error JSON is kept as the error */
	public static ErrorInfo parse(String jsonString) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonString);
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
		} catch (JSONException e) {
			info.error = jsonString;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
