/*
 * Holds a user's profile and session fields as Gson reads them from a reply, on top of the code
 * and message inherited from RespBase, so isSuccess works on it directly. The setters let callers
 * patch fields: Sinalogin copies the token and chat password from the third-party login reply into
 * the object it stores in CApplication, and MineActivity publishes the object it loads for other
 * pages to read.
 */
package com.travel.woqu.module.login.bean;

import com.google.gson.annotations.SerializedName;
import com.travel.woqu.module.service.bean.RespBase;

/**
 * Gson-mapped user: the login / user-info reply and the logged-in user kept by the app.
 * birthMonth is 0-based; birthYear 0 means not set.
 */
public class UserInfo extends RespBase {

	@SerializedName("uid")
	private int uid;
	@SerializedName("usertoken")
	private String token;
	@SerializedName("username")
	private String userName;
	/**
	 * Read from the "head" key; MineActivity shows it as the round avatar through
	 * ViewHelper.showImage.
	 */
	@SerializedName("head")
	private String faceUrl;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("realname")
	private String realName;
	/**
	 * Sinalogin sets this from the login reply's chat password, the same value it passes to
	 * EMChatManager.login.
	 */
	@SerializedName("hxpassword")
	private String hxPwd;
	@SerializedName("sex")
	private String sex;
	@SerializedName("email")
	private String email;
	/**
	 * MineActivity shows this text under the user name in its header.
	 */
	@SerializedName("sign")
	private String sign;
	@SerializedName("province")
	private String province;
	@SerializedName("city")
	private String city;
	/**
	 * An int, so a missing key leaves it at 0, the not-set value.
	 */
	@SerializedName("year")
	private int birthYear;
	@SerializedName("month")
	private int birthMonth;
	@SerializedName("day")
	private int birthDay;
	@SerializedName("address")
	private String address;
	@SerializedName("hobby")
	private String hobby;
	@SerializedName("jobs")
	private String jobs;

	/**
	 * Gives Gson and hand-written callers an empty instance whose fields are then filled by
	 * parsing or by the setters.
	 */
	public UserInfo() {
	}

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getHxPwd() {
		return hxPwd;
	}
	public void setHxPwd(String hxPwd) {
		this.hxPwd = hxPwd;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getBirthYear() {
		return birthYear;
	}
	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}
	public int getBirthMonth() {
		return birthMonth;
	}
	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}
	public int getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getJobs() {
		return jobs;
	}
	public void setJobs(String jobs) {
		this.jobs = jobs;
	}
}
