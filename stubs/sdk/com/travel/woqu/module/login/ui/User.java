/*
 * Stand-in for the Sina Weibo open-API model of a user: the profile fields the app reads.
 */
package com.travel.woqu.module.login.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String screen_name;
	/** "m" or "f" */
	public String gender;
	public String profile_image_url;

	/** null when the response is not a user JSON */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.screen_name = json.getString("screen_name");
			user.gender = json.getString("gender");
			user.profile_image_url = json.getString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
